/*
 * The waveform kinds a ToneEvent can use; ChimeSynth renders each one.
 */
package com.allaren.app

enum class Wave { SINE, TRIANGLE, SQUARE, SAWTOOTH, SWEEP, NOISE }
