/*
 * Checks how SettingsStore turns JSON into NativeSettings: missing or unparsable JSON yields the
 * defaults, unknown values fall back, and isQuietHour treats quietStart as inclusive and quietEnd
 * as exclusive, wrapping past midnight.
 */
package com.allaren.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test fun savedSettingsLoadBack() {
        val c = RuntimeEnvironment.getApplication()
        assertEquals(NativeSettings(), SettingsStore.load(c))
        SettingsStore.saveRaw(c, """{"chimeHalf":false,"hourSound":"bell","volume":40,"volChime":90,"soundStream":"media"}""")
        val s = SettingsStore.load(c)
        assertFalse(s.chimeHalf)
        assertEquals("bell", s.hourSound)
        assertEquals(listOf(90, 40, 40), listOf(s.volChime, s.volIntro, s.volVoice))   // per-part volumes fall back to volume
        assertFalse(s.useAlarm)
        assertEquals("soft", s.halfSound)
    }

    @Test fun parseFallsBackToDefaults() {
        assertEquals(NativeSettings(), SettingsStore.parse("not json"))
        assertEquals(NativeSettings(), SettingsStore.parse("{}"))
        // Unknown values fall back: "EN" is not taken as a voice language, and "speaker" leaves
        // useAlarm on.
        val s = SettingsStore.parse("""{"voiceLang":"EN","soundStream":"speaker"}""")
        assertEquals("my", s.voiceLang)
        assertTrue(s.useAlarm)
    }

    @Test fun quietHours() {
        val night = NativeSettings()                         // 23 to 6, wrapping midnight
        assertEquals(listOf(true, true, true, false, false), listOf(23, 0, 5, 6, 22).map { night.isQuietHour(it) })
        val day = NativeSettings(quietStart = 9, quietEnd = 17)
        assertEquals(listOf(false, true, true, false), listOf(8, 9, 16, 17).map { day.isQuietHour(it) })
        assertFalse(NativeSettings(quietOn = false).isQuietHour(2))
        // Equal start and end count every hour as quiet.
        assertTrue(NativeSettings(quietStart = 5, quietEnd = 5).isQuietHour(12))
    }
}
