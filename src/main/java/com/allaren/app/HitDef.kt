/*
 * Holds two lists of ToneEvent and a gap in seconds.
 */
package com.allaren.app

data class HitDef(val longEvents: List<ToneEvent>, val shortEvents: List<ToneEvent>, val gapSec: Float)
