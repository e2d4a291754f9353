/*
 * Synthesizes chimes as mono float PCM at 44100 Hz and plays them through a static AudioTrack. The
 * two render functions size a buffer from the latest event end, then renderEvent adds each event's
 * samples into it, so overlapping tones sum. playBuffer blocks the calling thread for the buffer's
 * length, then stops and releases the track. playHit and playLong only chain a render with
 * playBuffer.
 */
package com.allaren.app

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

/**
 * Chime playback: each ToneEvent is rendered into a PCM buffer with an attack/decay
 * envelope, the events are summed at their delay offsets, and the buffer is written
 * with one AudioTrack.write before play. Long chimes render one buffer the same way.
 */
object ChimeSynth {
    private const val SAMPLE_RATE = 44100

    /** Render a hit (events with delays) into one PCM buffer. */
    fun renderHit(events: List<ToneEvent>, baseGain: Float): FloatArray {
        // The length is the latest delay plus duration, at least 0.1 s, plus a 0.05 s tail; events
        // ending at 0.4 s give 0.45 s, or 19845 samples, and an empty list gives 6615 samples of
        // silence.
        val totalSec = events.fold(0.1f) { acc, e -> max(acc, e.delaySec + e.durSec) } + 0.05f
        val out = FloatArray((totalSec * SAMPLE_RATE).toInt())
        for (e in events) renderEvent(out, e, baseGain)
        return out
    }

    /** `count` chimes spaced `gapSec` apart, as one buffer. */
    fun renderLongChimes(events: List<ToneEvent>, count: Int, gapSec: Float, baseGain: Float): FloatArray {
        val one = events.fold(0.1f) { acc, e -> max(acc, e.delaySec + e.durSec) } + 0.05f
        // With one chime of 0.45 s, a count of 3 and a gap of 1.0 s, the buffer is 2.45 s long.
        val total = one + gapSec * (count - 1)
        val out = FloatArray((total * SAMPLE_RATE).toInt())
        for (i in 0 until count) {
            // Chime i starts i times the gap into the buffer, so with a 1.0 s gap chime 2 starts
            // at sample 88200.
            val offset = (i * gapSec * SAMPLE_RATE).toInt()
            for (e in events) renderEvent(out, e, baseGain, offset)
        }
        return out
    }

    /**
     * Samples are added with += rather than assigned, so events and repeated chimes mix, and their
     * sums are not limited to the range from -1 to 1.
     */
    private fun renderEvent(out: FloatArray, e: ToneEvent, baseGain: Float, offset: Int = 0) {
        val start = offset + (e.delaySec * SAMPLE_RATE).toInt()
        val n = (e.durSec * SAMPLE_RATE).toInt()
        val amp = e.volMul * baseGain
        var phase = 0.0  // for sweeps
        // Linear rise to 1 over the first 661 samples, then exponential fall over the rest.
        val attack = 661
        for (i in 0 until n) {
            val idx = start + i
            // Samples past the end of the buffer are dropped rather than written.
            if (idx >= out.size) break
            val t = i / SAMPLE_RATE.toFloat()
            val env = if (i < attack) i / attack.toFloat()
                      else exp(-6.9f * (i - attack) / max(1, n - attack))
            val s = when (e.wave) {
                Wave.SINE -> sin(2 * PI * e.freqHz * t)
                Wave.TRIANGLE -> {
                    // The phase runs from 0 to 1 each period, so the output goes -1 at 0, 1 at
                    // 0.5, and back down.
                    val ph = (e.freqHz * t) % 1.0
                    if (ph < 0.5) 4 * ph - 1 else 3 - 4 * ph
                }
                Wave.SQUARE -> if (sin(2 * PI * e.freqHz * t) < 0) -1.0 else 1.0
                Wave.SAWTOOTH -> ((e.freqHz * t) % 1.0).let { 2 * it - 1 }
                Wave.SWEEP -> {
                    // The frequency glides geometrically from freqHz to sweepToHz over the first 55%
                    // of the samples, then holds; 400 to 800 Hz gives about 566 Hz halfway. The
                    // accumulated phase keeps the waveform continuous as the frequency changes.
                    val frac = min(1.0, i / max(1, (n * 0.55).toInt()).toDouble())
                    val f = e.freqHz * (e.sweepToHz.toDouble() / e.freqHz).pow(frac)
                    phase += 2 * PI * f / SAMPLE_RATE
                    sin(phase)
                }
                // Each sample is a fresh random value between -0.5 and 0.5, and freqHz is not
                // used.
                Wave.NOISE -> (Random.nextFloat() * 2 - 1) * 0.5
            }
            out[idx] += (s * amp * env).toFloat()
        }
    }

    @Throws(InterruptedException::class)
    fun playBuffer(pcm: FloatArray, alarm: Boolean) {
        // Each float sample is 4 bytes, which sets the buffer size, and MODE_STATIC takes the
        // whole buffer through one write before play.
        val track = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(if (alarm) AudioAttributes.USAGE_ALARM else AudioAttributes.USAGE_MEDIA)
                    .setContentType(if (alarm) AudioAttributes.CONTENT_TYPE_SONIFICATION else AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                    .setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()
            )
            .setBufferSizeInBytes(pcm.size * Float.SIZE_BYTES)
            .setTransferMode(AudioTrack.MODE_STATIC)
            .build()
        try {
            track.write(pcm, 0, pcm.size, AudioTrack.WRITE_BLOCKING)
            track.play()
            // The sleep is the buffer length plus 50 ms, so 19845 samples wait 500 ms; an
            // interrupt ends it early with InterruptedException.
            Thread.sleep((pcm.size * 1000L) / SAMPLE_RATE + 50)
        } finally {
            // Runs after an interrupt too, so the track is always stopped and released.
            track.stop()
            track.release()
        }
    }

    @Throws(InterruptedException::class)
    fun playHit(events: List<ToneEvent>, baseGain: Float, alarm: Boolean) =
        playBuffer(renderHit(events, baseGain), alarm)

    /**
     * Blocks for all count chimes, since the whole sequence plays as one buffer.
     */
    @Throws(InterruptedException::class)
    fun playLong(events: List<ToneEvent>, count: Int, gapSec: Float, baseGain: Float, alarm: Boolean) =
        playBuffer(renderLongChimes(events, count, gapSec, baseGain), alarm)
}
