/*
 * Describes one synthesized tone by frequency, start delay, duration, volume factor, waveform and
 * sweep target.
 */
package com.allaren.app

data class ToneEvent(
    val freqHz: Float,
    val delaySec: Float,
    val durSec: Float,
    val volMul: Float,
    val wave: Wave,
    val sweepToHz: Float = 0f,
)
