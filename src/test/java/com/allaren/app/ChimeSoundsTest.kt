/*
 * Checks ChimeSynth's rendering rules through buffer lengths and peaks at 44100 samples a second:
 * a hit lasts to the end of its last event plus a 0.05 s tail, a long chime adds one gap per extra
 * strike, events mix by summing and scale by gain. It also checks how IntroMelodies maps intro ids
 * to events, durations and optional file assets.
 */
package com.allaren.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric, so that NOISE's kotlin.random check of android.os.Build runs inside the sandbox and
// leaves the JVM's own copy uninitialised for the Robolectric tests that follow in any order.
@RunWith(RobolectricTestRunner::class)
class ChimeSoundsTest {
    /**
     * end is when the last event stops, its delay plus its duration; peak is the largest absolute
     * sample in from until to.
     */
    private fun end(ev: List<ToneEvent>) = ev.maxOf { it.delaySec + it.durSec }
    private fun peak(a: FloatArray, from: Int = 0, to: Int = a.size) = (from until to).maxOf { Math.abs(a[it]) }

    @Test fun namedSoundRendersHitAndLongStrikes() {
        assertEquals(26, ChimeSounds.sounds.size)
        val bell = ChimeSounds.sounds.getValue("bell")
        val hit = ChimeSynth.renderHit(bell.events, 0.7f)
        assertEquals(((end(bell.events) + 0.05f) * 44100).toInt(), hit.size)
        assertTrue(peak(hit) > 0.05f)
        val long = ChimeSynth.renderLongChimes(bell.events, 3, bell.gapSec, 0.7f)
        // Three strikes start at 0, gap and 2 × gap, so the buffer runs to the last strike's end:
        // end + 0.05 + 2 × gap seconds.
        assertEquals(((end(bell.events) + 0.05f + 2 * bell.gapSec) * 44100).toInt(), long.size)
        // The third strike sounds from 2 × gap seconds on.
        val third = (2 * bell.gapSec * 44100).toInt()
        // Looks at the first 0.1 s, 4410 samples, after that start.
        assertTrue(peak(long, third, third + 4410) > 0.05f)
    }

    @Test fun everySoundAndWaveRendersAudible() {
        for ((id, def) in ChimeSounds.sounds) {
            assertTrue(id, peak(ChimeSynth.renderHit(def.events, 1f)) > 0.01f)
            assertTrue(id, peak(ChimeSynth.renderHit(def.tap, 1f)) > 0.01f)
        }
        for (w in Wave.values()) {
            // Each Wave value gets the same 440 Hz, 0.3 s, full-level event, with sweepToHz set
            // for all of them.
            val e = ToneEvent(440f, 0f, 0.3f, 1f, w, sweepToHz = 880f)
            assertTrue(w.name, peak(ChimeSynth.renderHit(listOf(e), 1f)) > 0.1f)
        }
    }

    @Test fun renderRules() {
        assertEquals(6615, ChimeSynth.renderHit(emptyList(), 1f).size)   // 0.1 s floor plus tail
        val late = ToneEvent(440f, 0.2f, 0.2f, 1f, Wave.SINE)
        val buf = ChimeSynth.renderHit(listOf(late), 1f)
        // 0.2 s delay + 0.2 s duration + 0.05 s tail = 0.45 s, which is 19845 samples; the first
        // 8820 samples are the 0.2 s delay.
        assertEquals(19845, buf.size)
        assertEquals(0f, peak(buf, 0, 8820), 0f)                        // silent before its delay
        val one = ToneEvent(440f, 0f, 0.3f, 1f, Wave.SINE)
        val twice = ChimeSynth.renderHit(listOf(one, one), 1f)
        val single = ChimeSynth.renderHit(listOf(one), 1f)
        assertEquals(2 * single[1000], twice[1000], 1e-5f)               // overlapping events sum
        assertEquals(0.5f * single[1000], ChimeSynth.renderHit(listOf(one), 0.5f)[1000], 1e-5f)
        // Sample 660 is 15 ms into the note.
        val square = ChimeSynth.renderHit(listOf(ToneEvent(440f, 0f, 0.3f, 1f, Wave.SQUARE)), 1f)
        assertEquals(1f, Math.abs(square[660]), 0.01f)                  // the attack rises to full level
    }

    @Test fun introMelodies() {
        val ev = IntroMelodies.eventsFor("intro2")
        // Each note of a melody becomes five events, so the count is five times the note count.
        assertEquals(5 * IntroMelodies.melodies.getValue("intro2").notes.size, ev.size)
        assertEquals(10000, IntroMelodies.durationMs("intro2"))
        assertNull(IntroMelodies.fileAsset("intro2"))
        assertEquals("www/assets/intro/stc1-san-taw-chain-1.mp3", IntroMelodies.fileAsset("stc1"))
        // stc1 has a file asset but no melody of its own, so like the unknown "nope" it takes
        // intro1's events.
        assertEquals(IntroMelodies.eventsFor("intro1"), IntroMelodies.eventsFor("stc1"))
        assertEquals(IntroMelodies.eventsFor("intro1"), IntroMelodies.eventsFor("nope"))
        assertEquals(8000, IntroMelodies.durationMs("nope"))
        assertNotEquals(IntroMelodies.eventsFor("intro1"), ev)
    }
}
