/*
 * The colours, language and digit setting of the date and dial widgets, derived from the settings
 * object with the same defaults and rules as ClockWidgetProvider.render.
 */
package com.allaren.app

import android.content.Context
import android.graphics.Color
import org.json.JSONObject

/**
 * Colours come from the "col" object with fixed defaults; with js null, lang is "my" and myNum is
 * false.
 */
class WTheme(c: Context, js: JSONObject?) {
    private val co = js?.optJSONObject("col")
    val lang = js?.optString("lang", "my") ?: "my"
    val myNum = js?.optBoolean("myNum", false) ?: false
    val face = ClockWidgetProvider.col(co, "face", Color.parseColor("#e0f2fe"))
    val ring = ClockWidgetProvider.col(co, "ring", Color.parseColor("#0284c7"))
    val tick = ClockWidgetProvider.col(co, "tick", Color.parseColor("#0369a1"))
    val hand = ClockWidgetProvider.col(co, "hand", Color.parseColor("#17202a"))
    /**
     * The per-hand colours sit at the top level of js, not under "col", and default to the shared
     * hand colour.
     */
    val hourC = ClockWidgetProvider.col(js, "handHour", hand)
    val minC = ClockWidgetProvider.col(js, "handMin", hand)
    val dotC = ClockWidgetProvider.col(js, "handSec", ClockWidgetProvider.col(co, "second", Color.parseColor("#dc2626")))
    /**
     * A face under 0.45 luminance gets a dark card by default, otherwise a white one; text and
     * muted then take light or dark shades from cardDark.
     */
    val card = ClockWidgetProvider.col(co, "card",
        if (ClockWidgetProvider.lum(face) < 0.45) Color.parseColor("#141a22") else Color.WHITE)
    val cardDark = ClockWidgetProvider.lum(card) < 0.50
    val text = Color.parseColor(if (cardDark) "#F3F4F6" else "#17202A")
    val muted = Color.parseColor(if (cardDark) "#C7CDD6" else "#4B5563")
}
