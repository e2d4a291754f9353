/*
 * Picks the clock widget's size band and text scale from the size its host reports, in dp.
 */
package com.allaren.app

object WidgetSizing {
    data class Size(val small: Boolean, val large: Boolean, val wDp: Float, val scale: Float)

    /**
     * Portrait hosts report the shown size as min width by max height, landscape hosts as max
     * width by min height; a missing value takes the larger of its pair, then 250 by 110 dp (a
     * 4×2 widget). Below 200 dp wide is small (clock only); otherwise 180 dp high or more is large,
     * and anything else is wide. Text scales with the width against 110 dp for small and 250 dp
     * for the others, kept within 0.85 to 1.3, or to 1.6 on screens of 600 dp or more.
     */
    fun compute(minW: Int, maxW: Int, minH: Int, maxH: Int, portrait: Boolean, smallestScreenWidthDp: Int): Size {
        var w = if (portrait) minW else maxW
        var h = if (portrait) maxH else minH
        if (w <= 0) w = maxOf(minW, maxW)
        if (h <= 0) h = maxOf(minH, maxH)
        if (w <= 0) w = 250
        if (h <= 0) h = 110
        val small = w < 200
        val scale = w / (if (small) 110f else 250f)
        return Size(small, !small && h >= 180, w.toFloat(),
            scale.coerceIn(0.85f, if (smallestScreenWidthDp >= 600) 1.6f else 1.3f))
    }
}
