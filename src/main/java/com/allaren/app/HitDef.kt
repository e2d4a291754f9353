/*
 * Holds the full list of ToneEvents, a shorter tap list, and gapSec, the gap in seconds between
 * repeated strikes.
 */
package com.allaren.app

data class HitDef(val events: List<ToneEvent>, val tap: List<ToneEvent>, val gapSec: Float)
