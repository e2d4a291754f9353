/*
 * Builds and refreshes the home-screen clock widget from the settings object that WidgetStore
 * supplies. Each render reads colours, language and per-day text from that JSON, asks WidgetSizing
 * for a size band, and picks one of six layouts from the band and the hour-hand lightness. It then
 * fills a RemoteViews with the card, the dial bitmap, the analog hands, the digital time, the
 * badge and the date lines, and pushes it with updateAppWidget. Broadcasts for ticks and system
 * time or locale changes go through WidgetStore.refreshAll, while widget lifecycle callbacks
 * render single ids.
 */
package com.allaren.app

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews
import java.util.Calendar
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import org.json.JSONObject

class ClockWidgetProvider : AppWidgetProvider() {

    /**
     * Each id is drawn first; only then is the periodic tick scheduled and live ticking checked
     * through WidgetStore.
     */
    override fun onUpdate(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        for (id in ids) render(context, mgr, id)
        WidgetStore.scheduleTick(context)
        WidgetStore.ensureLiveTicks(context)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context, mgr: AppWidgetManager, id: Int, newOptions: Bundle?
    ) {
        render(context, mgr, id)               // resize → re-pick layout
    }

    override fun onDisabled(context: Context) {
        // The tick is cancelled only when WidgetStore reports no remaining widget ids, so a stale
        // disable broadcast leaves a live widget's tick running.
        if (WidgetStore.ids(context).isEmpty()) {
            WidgetStore.cancelTick(context)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any action not matched here goes to super.onReceive, which is what dispatches the
        // standard widget broadcasts to onUpdate, onAppWidgetOptionsChanged and onDisabled.
        when (intent.action) {
            "com.allaren.app.ACTION_WIDGET_TICK" -> WidgetStore.refreshAll(context)
            Intent.ACTION_LOCALE_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_DATE_CHANGED,
            Intent.ACTION_MY_PACKAGE_REPLACED ->
                WidgetStore.refreshAll(context)
            else -> super.onReceive(context, intent)
        }
    }

    companion object {
        /**
         * Indexed by digit value: c - '0' maps '0'..'9' to positions 0..9.
         */
        private val MY = charArrayOf('၀', '၁', '၂', '၃', '၄', '၅', '၆', '၇', '၈', '၉')

        // Paint flags for bold widget text, used for the time and date views.
        const val BOLD_FLAGS =
            Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG or Paint.SUBPIXEL_TEXT_FLAG

        /** Force Myanmar digits. Latin digits → ၀-၉; everything else passes
         *  through untouched. */
        fun myDigits(s: String): String = buildString {
            // For example "12:05" becomes the four Myanmar digits with the colon kept; a null-free
            // string of any other characters is copied unchanged.
            for (c in s) append(if (c in '0'..'9') MY[c - '0'] else c)
        }

        /**
         * Reads the key as a string, where a missing object or key gives an empty string, so the
         * default is returned; only values starting with '#' are parsed, so colour names also fall
         * back to the default.
         */
        internal fun col(o: JSONObject?, k: String, def: Int): Int {
            val v = (o?.optString(k, "") ?: "").trim()
            return try {
                // A three-digit shorthand doubles each digit, e.g. "#0af" becomes "#00aaff"; an
                // invalid hex string makes parseColor throw, which is caught and returns the
                // default.
                if (v.startsWith("#")) Color.parseColor(if (v.length == 4)
                    "#" + v[1] + v[1] + v[2] + v[2] + v[3] + v[3] else v)
                else def
            } catch (e: Exception) { def }
        }

        // Myanmar script block U+1000–U+109F.
        internal fun hasMyanmar(s: String) =
            s.any { it.code in 0x1000..0x109F }

        // Breaks the text at the first `sep` when, measured at `sp`, it would
        // overflow `widthPx`.
        private fun breakIfWide(
            c: Context, text: String, sep: String, sp: Float,
            widthPx: Float, bold: Boolean
        ): String {
            val i = text.indexOf(sep)
            // Nothing can be broken without the separator, and an unknown or zero width leaves the
            // text on one line.
            if (i < 0 || widthPx <= 0f) return text
            val p = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, sp, c.resources.displayMetrics)
                isFakeBoldText = bold   // width must match the real bold text
            }
            // Small tolerance before a line is broken.
            if (!(p.measureText(text) * 1.04f > widthPx)) return text
            // Only the first separator is replaced, and its trailing space is dropped before the
            // newline, e.g. "Mon, 5 Jan" with ", " becomes "Mon," then "5 Jan" on the next line.
            return text.substring(0, i) + sep.trimEnd() + "\n" +
                text.substring(i + sep.length)
        }

        // Perceived luminance, 0..1.
        internal fun lum(c: Int) =
            (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255

        /**
         * Unknown or missing style names fall through to the baton drawables, so every style
         * string yields a pair of hands.
         */
        internal fun handRes(style: String, hour: Boolean): Int = when (style) {
            "needle"   -> if (hour) R.drawable.wg_h_needle   else R.drawable.wg_m_needle
            "leaf"     -> if (hour) R.drawable.wg_h_leaf     else R.drawable.wg_m_leaf
            "spade"    -> if (hour) R.drawable.wg_h_spade    else R.drawable.wg_m_spade
            "dauphine" -> if (hour) R.drawable.wg_h_dauphine else R.drawable.wg_m_dauphine
            else       -> if (hour) R.drawable.wg_h_baton    else R.drawable.wg_m_baton
        }

        /** Painted dial: face, ring, minute ticks and hour numerals. */
        internal fun fallbackDial(
            face: Int, ring: Int, tick: Int, hand: Int, myNum: Boolean
        ): Bitmap {
            val size = 300
            // Drawing uses a 200-unit artboard centred on (100,100); scaling by 1.5 fills the 300
            // px bitmap, so radius 97 lands at 145.5 px.
            val k = size / 200f               // artboard → bitmap units
            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            c.scale(k, k)
            val p = Paint(Paint.ANTI_ALIAS_FLAG)
            p.color = face            // face fill
            c.drawCircle(100f, 100f, 97f, p)
            p.style = Paint.Style.STROKE
            p.color = ring            // face ring
            p.strokeWidth = 3f
            c.drawCircle(100f, 100f, 97f, p)
            p.color = tick            // minute ticks
            for (m in 0 until 60) {
                // Each minute is 6 degrees clockwise from 12; every fifth tick is major, starting
                // further in at radius 77 and drawn thicker, while the others start at 83, and all
                // end at 88.
                val a = Math.toRadians(m * 6.0); val major = m % 5 == 0
                val r0 = if (major) 77f else 83f
                p.strokeWidth = if (major) 2.4f else 1f
                c.drawLine(100f + r0 * sin(a).toFloat(), 100f - r0 * cos(a).toFloat(),
                    100f + 88f * sin(a).toFloat(), 100f - 88f * cos(a).toFloat(), p)
            }
            p.style = Paint.Style.FILL
            p.color = hand            // numerals in the hand colour
            p.textSize = 13.5f
            p.textAlign = Paint.Align.CENTER
            p.typeface = Typeface.DEFAULT_BOLD
            for (i in 1..12) {
                val a = Math.toRadians(i * 30.0)
                val x = 100f + 60f * sin(a).toFloat(); val y = 100f - 60f * cos(a).toFloat()
                val s = if (myNum) myDigits(i.toString()) else i.toString()
                // Numerals sit on radius 60, e.g. i = 3 gives 90 degrees and x = 160, y = 100;
                // subtracting half of descent plus ascent centres the glyphs vertically on that
                // point.
                c.drawText(s, x, y - (p.descent() + p.ascent()) / 2, p)
            }
            return bmp
        }

        /** The saved dial image, scaled down to 300 px wide; null when absent
         *  or unreadable. */
        internal fun loadDial(c: Context): Bitmap? = try {
            val f = WidgetStore.dialFile(c)
            if (f.exists()) {
                // Wider images are scaled to 300 px keeping the aspect ratio, e.g. 600 by 400
                // becomes 300 by 200; a decode failure returns null, which render replaces with
                // the painted dial.
                BitmapFactory.decodeFile(f.absolutePath)
                    ?.let { if (it.width > 300) Bitmap.createScaledBitmap(it, 300, it.height * 300 / it.width, true) else it }
            } else null
        } catch (e: Exception) { null }

        /**
         * Any exception during the build is caught and logged, and since updateAppWidget is the
         * last step, a failed render leaves the widget showing its previous views.
         */
        fun render(c: Context, mgr: AppWidgetManager, id: Int) {
            try {
                val j = WidgetStore.json(c)
                val co = j?.optJSONObject("col")
                val lang = j?.optString("lang", "my") ?: "my"
                val myNum = j?.optBoolean("myNum", false) ?: false

                val face = col(co, "face", Color.parseColor("#e0f2fe"))
                val ring = col(co, "ring", Color.parseColor("#0284c7"))
                val tick = col(co, "tick", Color.parseColor("#0369a1"))
                val hand = col(co, "hand", Color.parseColor("#17202a"))
                val sec  = col(co, "second", Color.parseColor("#dc2626"))
                val accent = col(co, "accent", Color.parseColor("#b45309"))
                // Per-hand colours; fall back to the hand / second colours.
                val handHour = col(j, "handHour", hand)
                val handMin  = col(j, "handMin", hand)
                val handSec  = col(j, "handSec", sec)
                // Card colour: dark for dark dial faces, white otherwise.
                val card = col(co, "card", if (lum(face) < 0.45) Color.parseColor("#141a22") else Color.WHITE)
                // Light ink on dark cards, dark ink on light ones.
                val cardDark = lum(card) < 0.50
                // cardDark is true when the card's luminance is below 0.5, which selects the light
                // ink; e.g. the default dark card #141a22 has luminance about 0.10.
                val ink   = Color.parseColor(if (cardDark) "#F3F4F6" else "#17202A")
                val inkMm = Color.parseColor(if (cardDark) "#C7CDD6" else "#4B5563")

                // ── responsive size (dp) ───────────────────────────────────────────────
                val op = mgr.getAppWidgetOptions(id)
                val minW = op?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0
                val maxW = op?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0) ?: 0
                val minH = op?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) ?: 0
                val maxH = op?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0) ?: 0
                val config = c.resources.configuration
                // Square or undefined orientation counts as portrait; only landscape is treated
                // differently.
                val portrait = config.orientation != Configuration.ORIENTATION_LANDSCAPE
                // The widget's min and max sizes in dp (0 when options are missing) feed the
                // sizing; its small, large, wDp and scale results drive the layout choice and
                // every text size below.
                val size = WidgetSizing.compute(
                    minW, maxW, minH, maxH, portrait, config.smallestScreenWidthDp
                )
                val compact = size.small; val wDp = size.wDp; val sc = size.scale

                // Layout variant by hour-hand lightness.
                val lightHand = lum(handHour) > 0.6

                // ── layout (two variants per band) ─────────────────────────────────────
                val layout = if (compact)
                    (if (lightHand) R.layout.wg_small_lt else R.layout.wg_small_dk)
                else if (size.large)
                    (if (lightHand) R.layout.wg_large_lt else R.layout.wg_large_dk)
                else
                    (if (lightHand) R.layout.wg_wide_lt else R.layout.wg_wide_dk)
                // The layouts are chosen by band, compact first and then large, with wide as the
                // remaining case; within each band a hour-hand luminance above 0.6 picks the light
                // variant.
                val v = RemoteViews(c.packageName, layout)

                // ── card + dial ────────────────────────────────────────────────────────
                v.setInt(R.id.wg_card, "setColorFilter", card)
                // The card image is tinted with the card colour and drawn with alpha 222 out of
                // 255, so it is slightly translucent.
                v.setInt(R.id.wg_card, "setImageAlpha", 222)
                val dial = loadDial(c) ?: fallbackDial(face, ring, tick, hand, myNum)   // saved dial, or painted fallback
                v.setImageViewBitmap(R.id.wg_dial, dial)
                v.setInt(R.id.wg_dot, "setColorFilter", handSec)

                // ── hands (API 31+) ──
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // AnalogClock accepts hand Icons only from API 31, so on older devices the
                    // hands come from the layout and this style setting is ignored.
                    val hs = j?.optString("handStyle", "baton") ?: "baton"
                    v.setIcon(R.id.wg_analog, "setHourHand",
                        Icon.createWithResource(c, handRes(hs, true)).setTint(handHour))
                    v.setIcon(R.id.wg_analog, "setMinuteHand",
                        Icon.createWithResource(c, handRes(hs, false)).setTint(handMin))
                    v.setIcon(R.id.wg_analog, "setSecondHand",
                        Icon.createWithResource(c, R.drawable.wg_s_hand).setTint(handSec))
                }

                // ── digital clock ──
                val cal = Calendar.getInstance()
                val hr24 = cal.get(Calendar.HOUR_OF_DAY)
                // Labels saved in the JSON override the built-in ones; the built-in defaults
                // depend on whether lang is "en".
                val amLabel = j?.optString("am", if (lang == "en") "AM" else "နံနက်") ?: "နံနက်"
                val pmLabel = j?.optString("pm", if (lang == "en") "PM" else "ညနေ") ?: "ညနေ"
                // Hours 0 to 11 take the AM label and 12 to 23 the PM label, chosen once at render
                // time.
                val ampm = if (hr24 < 12) amLabel else pmLabel
                v.setTextViewText(R.id.wg_ampm, ampm)
                // Non-compact clocks carry the AM/PM label after a no-break space.
                val sep = if (!compact) "\u00A0" + ampm else ""

                if (!compact) {
                    val fmt = "h:mm'" + sep.replace("'", "") + "'"
                    v.setCharSequence(R.id.wg_tc, "setFormat12Hour", fmt)
                    v.setCharSequence(R.id.wg_tc, "setFormat24Hour", fmt)
                }

                // In minute mode the time is static text, in Myanmar digits when myNum says so,
                // and the self-updating TextClock is hidden; otherwise the TextClock shows and
                // wg_time is hidden.
                val minuteMode = WidgetStore.minuteMode(c)
                if (minuteMode) {
                    // Hours map to a 12-hour clock with 0 shown as 12, e.g. 0:05 gives "12:05" and
                    // 13:40 gives "1:40".
                    val h = (hr24 % 12).let { if (it == 0) 12 else it }
                    val mm = cal.get(Calendar.MINUTE)
                    val stamp = "${h}:${if (mm < 10) "0" else ""}$mm"
                    v.setTextViewText(R.id.wg_time, (if (myNum) myDigits(stamp) else stamp) + sep)
                    v.setViewVisibility(R.id.wg_time, android.view.View.VISIBLE)
                    v.setViewVisibility(R.id.wg_tc, android.view.View.GONE)
                } else {
                    v.setViewVisibility(R.id.wg_time, android.view.View.GONE)
                    v.setViewVisibility(R.id.wg_tc, android.view.View.VISIBLE)
                }
                for (vid in intArrayOf(R.id.wg_tc, R.id.wg_time, R.id.wg_ampm))
                    v.setTextColor(vid, ink)      // ink must read on the card
                for (vid in intArrayOf(R.id.wg_time, R.id.wg_tc))
                    v.setInt(vid, "setPaintFlags", BOLD_FLAGS)  // bold text flags

                // Base sizes × size.scale.
                val tcBase = if (compact) 18f else 34f
                val amBase = if (compact) 11f else 14f
                val mmBase = if (compact) 10f else 11f
                if (compact) {
                    val clock = tcBase * sc
                    v.setTextViewTextSize(R.id.wg_tc, TypedValue.COMPLEX_UNIT_SP, clock)
                    v.setTextViewTextSize(R.id.wg_time, TypedValue.COMPLEX_UNIT_SP, clock)
                    v.setTextViewTextSize(R.id.wg_ampm, TypedValue.COMPLEX_UNIT_SP, amBase * sc)
                } else if (size.large) {
                    // Large keeps the layout's text sizes.
                } else {
                    // Shrink the clock (not below 14 sp) so the widest time plus the
                    // longer AM/PM label fits the width.
                    v.setViewVisibility(R.id.wg_ampm, android.view.View.GONE)
                    // Usable width for the wide band in dp: for wDp = 250 it is 220 × 1.45 / 2.45,
                    // about 130 dp, then converted to pixels.
                    val outPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, (wDp - 30f) * 1.45f / 2.45f,
                        c.resources.displayMetrics)
                    val longer = if (amLabel.length >= pmLabel.length) amLabel else pmLabel
                    // "12:55" with the longer label serves as a wide sample stamp for measuring;
                    // the separate AM/PM view is hidden because the label already follows the
                    // time.
                    val clock = if (minuteMode && myNum) myDigits("12:55") else "12:55"
                    val stamp = clock + "\u00A0" + longer
                    val rp = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                        isFakeBoldText = true
                        textSize = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, tcBase * sc, c.resources.displayMetrics)
                    }
                    // The sample is measured bold at the scaled base size with a 6% margin added.
                    val needed = rp.measureText(stamp) * 1.06f
                    var clockSp = tcBase * sc
                    if (outPx > 0f && needed > outPx)
                        // The size is scaled by the width ratio, e.g. 34 sp with 200 px needed and
                        // 150 px available gives 25.5 sp, but never below 14 sp.
                        clockSp = maxOf(14f, clockSp * outPx / needed)
                    v.setTextViewTextSize(R.id.wg_tc, TypedValue.COMPLEX_UNIT_SP, clockSp)
                    v.setTextViewTextSize(R.id.wg_time, TypedValue.COMPLEX_UNIT_SP, clockSp)
                }

                // Large widgets keep the badge text size set in their layout.
                if (!size.large)
                    v.setTextViewTextSize(R.id.wg_badge, TypedValue.COMPLEX_UNIT_SP, mmBase * sc)

                // ── today's day badge ──
                val key = String.format(Locale.US,
                    "%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
                // The day key is zero-padded year-month-day; Calendar months start at 0, so MONTH
                // + 1 gives the calendar month, e.g. index 2 becomes 03.
                val day = j?.optJSONObject("days")?.optJSONObject(key)
                val badge = day?.optString("b", "") ?: ""
                if (badge.isNotEmpty()) {
                    v.setTextViewText(R.id.wg_badge, badge)
                    // Gold badge text, lighter on dark cards.
                    v.setTextColor(R.id.wg_badge, Color.parseColor(if (cardDark) "#FCD34D" else "#B45309"))
                    v.setViewVisibility(R.id.wg_badge, android.view.View.VISIBLE)
                } else v.setViewVisibility(R.id.wg_badge, android.view.View.GONE)

                // ── date (+ Myanmar date) below ──
                if (!compact) {
                    val wk = j?.optJSONArray("wk")
                    val mo = j?.optJSONArray("mo")
                    // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes a 0-based
                    // week-name array, while MONTH is already 0-based; JSONArray.optString gives
                    // an empty string for a missing index.
                    val week = wk?.optString(cal.get(Calendar.DAY_OF_WEEK) - 1) ?: ""
                    val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
                    val monthName = mo?.optString(cal.get(Calendar.MONTH))
                    val full = "$week, $dayOfMonth\u00A0${monthName ?: ""}\u00A0${cal.get(Calendar.YEAR)}"
                    // Without week/month name lists, fall back to a plain numeric date.
                    val dateLine = if (wk == null || mo == null)
                        // If either the week or month list is missing, the date falls back to
                        // numbers only, with the month zero-padded.
                        String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
                    else full
                    // myNum converts the date's digits only; names from the lists pass through
                    // unchanged.
                    val dateLineOut = if (myNum) myDigits(dateLine) else dateLine
                    // Available width in dp depends on the band: large uses (wDp − 26) × 1.45 /
                    // 2.7, the others reuse the wide clock's formula.
                    val outPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (size.large) (wDp - 26f) * 1.45f / 2.7f else (wDp - 30f) * 1.45f / 2.45f,
                        c.resources.displayMetrics)
                    // Large keeps the date together with a no-break space after the
                    // comma; other sizes break after the comma only when too wide.
                    val dateText = if (size.large) dateLineOut.replace(", ", ",\u00A0")
                        else breakIfWide(c, dateLineOut, ", ", 13f * sc, outPx, true)
                    // Large layouts never break the date line themselves; other bands break it
                    // after the comma only when the bold 13 sp text would overflow.
                    v.setTextViewText(R.id.wg_date, dateText)
                    v.setTextColor(R.id.wg_date, ink)
                    v.setInt(R.id.wg_date, "setPaintFlags", BOLD_FLAGS)
                    if (!size.large) {
                        v.setTextViewTextSize(R.id.wg_date, TypedValue.COMPLEX_UNIT_SP, 13f * sc)
                        v.setTextViewTextSize(R.id.wg_mm, TypedValue.COMPLEX_UNIT_SP, 12f * sc)
                    }

                    // ── today's Myanmar date line ──
                    var mm = day?.optString("mm", "") ?: ""
                    if (mm.length > 0) {
                        if (size.large) {
                            // Myanmar text always breaks after the first "ခု၊".
                            val breakAt = mm.indexOf("\u1001\u102F\u104A")
                            // The break applies only when the first four characters contain
                            // Myanmar script and the sequence exists; otherwise the line is left
                            // whole.
                            if (hasMyanmar(mm.take(4)) && breakAt >= 0) {
                                // Adding 3 keeps the whole three-character sequence at the end of
                                // the first line, and leading spaces of the second line are
                                // trimmed.
                                val cut = breakAt + 3
                                mm = mm.substring(0, cut) + "\n" +
                                    mm.substring(cut).trimStart()
                            }
                        } else {
                            // Myanmar text uses the sequence plus a space as separator and other
                            // text uses ", "; the line is measured non-bold at 12 sp times the
                            // scale.
                            val after = if (hasMyanmar(mm.take(4))) "\u1001\u102F\u104A " else ", "
                            mm = breakIfWide(c, mm, after, 12f * sc, outPx, false)
                        }
                    }
                    // An empty Myanmar line collapses; on a large widget the badge
                    // row hides too when both its lines are empty.
                    v.setTextViewText(R.id.wg_mm, mm)
                    // The Myanmar text colour is set even when the view is hidden, so it is right
                    // whenever a later render shows it.
                    v.setViewVisibility(R.id.wg_mm,
                        if (mm.isEmpty()) android.view.View.GONE
                        else android.view.View.VISIBLE)
                    // The row is hidden only when both the badge and the Myanmar line are empty.
                    if (size.large) v.setViewVisibility(R.id.wg_badge_row,
                        if (mm.isEmpty() && badge.isEmpty())
                            android.view.View.GONE else android.view.View.VISIBLE)
                    v.setTextColor(R.id.wg_mm, inkMm)
                }

                // ── tap anywhere opens the app ──
                val open = Intent(c, MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // FLAG_IMMUTABLE is required on API 31 and above; with a fixed request code and
                // FLAG_UPDATE_CURRENT all widgets share one PendingIntent whose extras are
                // refreshed on each render.
                val pi = PendingIntent.getActivity(
                    c, 1006, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                v.setOnClickPendingIntent(R.id.wg_root, pi)

                // The whole RemoteViews replaces the widget's previous views, so every view state
                // must be set on each render.
                mgr.updateAppWidget(id, v)
            } catch (e: Exception) {
                // Failures are only logged, and no retry is scheduled here; the next tick or
                // broadcast renders again.
                Log.w("AllaRen", "widget render failed", e)
            }
        }
    }
}
