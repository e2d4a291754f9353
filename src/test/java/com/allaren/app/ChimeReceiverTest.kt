/*
 * Drives ChimeReceiver through real broadcasts and tells which sound played by comparing the
 * samples each AudioTrack wrote against ChimeSynth's own render of the expected chime.
 * RecordingAudioTrack collects those writes in a shared list, which reset clears before each test
 * together with SoundGate. The receiver plays on its own thread, so awaitWrites polls that list
 * instead of reading it right after the broadcast. nextChimeAlarm finds the single alarm aimed at
 * ChimeReceiver, which shows the receiver set its next slot.
 */
package com.allaren.app

import android.app.AlarmManager
import android.content.Intent
import android.media.AudioTrack
import java.util.Calendar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

/** Keeps what each AudioTrack is given, so a test can tell which chime sounded. */
@Implements(AudioTrack::class)
class RecordingAudioTrack : ShadowAudioTrack() {
    /**
     * Copies only the off until off + size slice, so each entry is one rendered buffer and stays
     * unchanged if the array is reused; returning size counts the write as complete.
     */
    @Implementation
    protected fun native_write_float(data: FloatArray, off: Int, size: Int, format: Int, blocking: Boolean): Int {
        written.add(data.copyOfRange(off, off + size)); return size
    }
    /**
     * Synchronized because the receiver's playback thread adds while the test thread reads the
     * size.
     */
    companion object { val written: MutableList<FloatArray> = java.util.Collections.synchronizedList(ArrayList()) }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingAudioTrack::class])
class ChimeReceiverTest {
    private val c = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(c.getSystemService(AlarmManager::class.java))

    @Before fun reset() { RecordingAudioTrack.written.clear(); SoundGate.resetForTest() }

    private fun at(hour: Int, minute: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /**
     * Idling the main looper runs onReceive, which starts the playback thread and returns; the
     * sound itself arrives later.
     */
    private fun fire(slot: Long) {
        c.sendBroadcast(Intent(c, ChimeReceiver::class.java).putExtra("slot", slot))
        shadowOf(c.mainLooper).idle()
    }
    /**
     * Waits up to 20 s for n buffers, then asserts exactly n, which also fails if more than n were
     * written by then.
     */
    private fun awaitWrites(n: Int) {
        val until = System.currentTimeMillis() + 20_000
        while (RecordingAudioTrack.written.size < n && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(n, RecordingAudioTrack.written.size)
    }
    private fun nextChimeAlarm() = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.component?.className == ChimeReceiver::class.java.name }

    @Test fun chimesOnTheHourAndHalfHour() {
        SettingsStore.saveRaw(c, """{"hourSound":"wood","volChime":50}""")
        // 14:00 is a top-of-hour slot: 14 % 12 gives 2 strikes and volChime 50 gives a 0.5 gain,
        // so the one buffer must equal a two-strike long render of wood.
        fire(at(14, 0))
        awaitWrites(1)
        val wood = ChimeSounds.sounds.getValue("wood")
        assertArrayEquals(ChimeSynth.renderLongChimes(wood.events, 2, wood.gapSec, 0.5f), RecordingAudioTrack.written[0], 0f)
        // halfSound is left unset in the saved JSON, so the half-hour is expected to play a single
        // hit of the "soft" sound.
        fire(at(14, 30))
        awaitWrites(2)
        assertArrayEquals(ChimeSynth.renderHit(ChimeSounds.sounds.getValue("soft").events, 0.5f), RecordingAudioTrack.written[1], 0f)
        val next = nextChimeAlarm()
        assertEquals(AlarmManager.RTC_WAKEUP, next.type)
        val when_ = Calendar.getInstance().apply { timeInMillis = next.triggerAtTime }
        // schedule rounds up to the next half-hour boundary with seconds and milliseconds cleared,
        // whatever the test clock reads.
        assertTrue(next.triggerAtTime > System.currentTimeMillis() && when_.get(Calendar.MINUTE) % 30 == 0 && when_.get(Calendar.SECOND) == 0)
    }

    /**
     * Each JSON silences the 13:30 chime a different way: muted, quiet hours covering hour 13,
     * half-hour chimes off, and a halfSound that finds no entry in ChimeSounds.sounds.
     */
    @Test fun silentBranches() {
        for (json in listOf("""{"muted":true}""", """{"quietStart":13,"quietEnd":15}""",
                """{"chimeHalf":false}""", """{"halfSound":"gong"}""")) {
            SettingsStore.saveRaw(c, json)
            fire(at(13, 30))
            assertTrue(json, RecordingAudioTrack.written.isEmpty())
            nextChimeAlarm()                                          // the next slot is still set
        }
        SettingsStore.saveRaw(c, """{"chimeHalf":false,"hourSound":"wood"}""")
        fire(at(0, 0))                                                // midnight is quiet by default
        // A boot broadcast only reschedules; onReceive returns before it reads any slot.
        c.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(c, ChimeReceiver::class.java))
        shadowOf(c.mainLooper).idle()
        // Nothing here waits on a write, so the sleep leaves time for one to appear before the
        // empty check.
        Thread.sleep(300)
        assertTrue(RecordingAudioTrack.written.isEmpty())
        nextChimeAlarm()
    }
}
