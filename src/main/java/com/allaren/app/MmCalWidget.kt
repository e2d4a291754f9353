/*
 * Renders two Burmese lunar calendar app widgets, a one-row week strip and a month grid, into
 * RemoteViews and pushes them through AppWidgetManager. Each render reads language, digit and
 * colour settings from the stored config into a WidgetTheme, reads the widget's size from its
 * options, and gets lunar data for each day from MmCal by Julian day number. A Meas helper
 * measures text so the status badge and the month cells' detail can be sized to fit. A per-widget
 * key of day, settings, card colour and size lets a render return early when nothing changed,
 * unless it is forced. refreshAll fans out over all placed widgets, and handle starts a refresh
 * for date, time, locale and tick broadcasts.
 */
package com.allaren.app

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import java.util.Calendar

/**
 * Burmese lunar calendar home-screen widget, two sizes: a 1-row week strip and a month grid.
 * Tapping opens MainActivity with the mmcal extra. Date math in MmCal; language + Myanmar digits from the app config.
 */
object MmCalWidget {

    /** Extra put on the tap intent to MainActivity. */
    const val EXTRA_OPEN = "stc_open"
    /**
     * Value paired with EXTRA_OPEN in tapIntent, so both widget kinds send the same extra to
     * MainActivity.
     */
    const val OPEN_MMCAL = "mmcal"

    /**
     * Lunar month names indexed directly by MmCal.Info.mm from 0 to 14, entry for entry with
     * MO_EN; both arrays must keep 15 entries in this order.
     */
    private val MO_MY = arrayOf("ပထမဝါဆို","တန်ခူး","ကဆုန်","နယုန်","ဝါဆို","ဝါခေါင်","တော်သလင်း","သီတင်းကျွတ်","တန်ဆောင်မုန်း","နတ်တော်","ပြာသို","တပို့တွဲ","တပေါင်း","နှောင်းတန်ခူး","နှောင်းကဆုန်")
    private val MO_EN = arrayOf("First Waso","Tagu","Kason","Nayon","Waso","Wagaung","Tawthalin","Thadingyut","Tazaungmon","Nadaw","Pyatho","Tabodwe","Tabaung","Late Tagu","Late Kason")
    /**
     * Short weekday labels, Sunday first; dayOfWeek returns 0 for Sunday, so index 0 lines up with
     * the first column.
     */
    private val WD_MY = arrayOf("နွေ","လာ","ဂါ","ဟူး","တေး","ကြာ","နေ")
    private val WD_EN = arrayOf("Sun","Mon","Tue","Wed","Thu","Fri","Sat")
    /**
     * Full weekday names for the Myanmar date line of the week strip, in the same Sunday-first
     * order as WD_EN.
     */
    private val WK_MY = arrayOf("တနင်္ဂနွေ","တနင်္လာ","အင်္ဂါ","ဗုဒ္ဓဟူး","ကြာသပတေး","သောကြာ","စနေ")
    /**
     * Gregorian month names indexed by month minus 1, because jdnToGregorian returns months 1 to
     * 12.
     */
    private val MON_MY = arrayOf("ဇန်နဝါရီ","ဖေဖော်ဝါရီ","မတ်","ဧပြီ","မေ","ဇွန်","ဇူလိုင်","ဩဂုတ်","စက်တင်ဘာ","အောက်တိုဘာ","နိုဝင်ဘာ","ဒီဇင်ဘာ")
    private val MON_EN = arrayOf("Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec")

    // Last rendered key per widget id, so a refresh is skipped when nothing changed.
    private val lastKey = HashMap<Int, String>()

    /**
     * Custom broadcast action that handle accepts alongside the system date, time and locale
     * actions.
     */
    private const val ACTION_TICK = "com.allaren.app.ACTION_WIDGET_TICK"

    // ───────── pure date math (lunar truth lives in MmCal) ─────────

    private fun isUposatha(i: MmCal.Info) = i.sabbath == 1

    /**
     * When mm is 4 and myt is above 0, the month is labelled Second Waso instead of the plain Waso
     * entry. Any other mm indexes the name arrays directly, and an mm outside 0 to 14 throws,
     * which the render's catch then logs.
     */
    private fun monName(i: MmCal.Info, lang: String): String = when {
        i.mm == 4 && i.myt > 0 -> if (lang == "my") "ဒုတိယဝါဆို" else "Second Waso"
        lang == "my" -> MO_MY[i.mm]
        else -> MO_EN[i.mm]
    }

    /** Month title for a month page: late Tagu/Kason (13/14) are shown as Tagu/Kason. */
    private fun pageMonName(i: MmCal.Info, lang: String): String = when (i.mm) {
        // Rebuilds Info with mm 1 or 2 and every other field unchanged, so the late months reuse
        // the Tagu and Kason names. The argument order must match MmCal.Info's constructor.
        13 -> monName(MmCal.Info(i.my, 1, i.md, i.myt, i.mml, i.mp, i.mf, i.sabbath), lang)
        14 -> monName(MmCal.Info(i.my, 2, i.md, i.myt, i.mml, i.mp, i.mf, i.sabbath), lang)
        else -> monName(i, lang)
    }

    /**
     * mp 0 maps to waxing, 1 to full and 3 to new; any other value, including 2, maps to waning.
     * moon and the week strip's day line use the same mapping.
     */
    private fun phaseShort(i: MmCal.Info, lang: String): String = when (i.mp) {
        0 -> if (lang == "my") "ဆန်း" else "wax"
        1 -> if (lang == "my") "လပြည့်" else "Full"
        3 -> if (lang == "my") "လကွယ်" else "New"
        else -> if (lang == "my") "ဆုတ်" else "wane"
    }

    /** Moon-phase glyph on an Uposatha day, empty on any other day. */
    private fun moon(i: MmCal.Info): String = if (!isUposatha(i)) "" else when (i.mp) {
        // Same phase mapping as phaseShort: first quarter for waxing, full, new, and last quarter
        // for everything else.
        0 -> "🌓"; 1 -> "🌕"; 3 -> "🌑"; else -> "🌗"
    }

    /** JDN → Gregorian (y, m, d). */
    private fun jdnToGregorian(j: Long): IntArray {
        // Integer-only conversion from a Julian day number, which relies on every division
        // truncating. Worked example: JDN 2451545 gives n 68, i 99, k 11, then day 1, month 1 and
        // year 2000. The same JDN gives dayOfWeek (2451545 + 1) % 7 = 6, a Saturday.
        var l = j + 68569
        val n = 4 * l / 146097
        l -= (146097 * n + 3) / 4
        val i = 4000 * (l + 1) / 1461001
        l = l - 1461 * i / 4 + 31
        val k = 80 * l / 2447
        val day = l - 2447 * k / 80
        l = k / 11
        val month = k + 2 - 12 * l
        val year = 100 * (n - 49) + i + l
        return intArrayOf(year.toInt(), month.toInt(), day.toInt())
    }

    // 0 ⇒ Sunday (JDN 0 was a Monday). Sun-first columns.
    private fun dayOfWeek(j: Long): Int = ((j + 1) % 7).toInt()

    /**
     * Uses the device's default time zone, so today's JDN changes at local midnight. MmCal.g2jdn
     * takes a 1-based month, hence the +1 on Calendar.MONTH.
     */
    private fun todayJ(): Long {
        val c = Calendar.getInstance()
        return MmCal.g2jdn(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    // ───────── bottom status ─────────

    private class WidgetTheme(c: Context) {
        /**
         * The config is read once per render. When WidgetStore.json returns null, every setting
         * falls back to its default: Myanmar language, Myanmar digits and the default face colour.
         */
        private val json = WidgetStore.json(c)
        /**
         * Any lang value other than exactly en becomes my, so the rest of the file only ever sees
         * these two values.
         */
        val lang = if (json?.optString("lang", "my") == "en") "en" else "my"
        val myNum = json?.optBoolean("myNum", true) ?: true
        private val col = json?.optJSONObject("col")
        private val face = ClockWidgetProvider.col(col, "face", Color.parseColor("#e0f2fe"))
        /**
         * Without a stored card colour, the card is a dark tone on a face with luminance under
         * 0.45 and white otherwise.
         */
        val card = ClockWidgetProvider.col(col, "card",
            if (ClockWidgetProvider.lum(face) < 0.45) Color.parseColor("#141a22") else Color.WHITE)
        /**
         * dark decides every text colour below and the highlight drawables chosen in both renders,
         * so contrast follows the actual card colour rather than the face.
         */
        val dark = ClockWidgetProvider.lum(card) < 0.5
        val text = Color.parseColor(if (dark) "#F3F4F6" else "#17202A")
        val muted = Color.parseColor(if (dark) "#C7CDD6" else "#4B5563")
        val accent = Color.parseColor(if (dark) "#F59E0B" else "#B45309")
        val badge = Color.parseColor(if (dark) "#FBBF24" else "#B45309")
        val sun = Color.parseColor(if (dark) "#f87171" else "#dc2626")

        /**
         * Takes Any so Ints and already-built strings, such as the two-year month title, pass
         * through the same conversion.
         */
        fun formatNumber(v: Any) = if (myNum) ClockWidgetProvider.myDigits(v.toString()) else v.toString()
    }

    /**
     * Bottom status: (text, isBadge). The badge form is used when today or tomorrow is an Uposatha day;
     * otherwise the text counts the days to the next one.
     */
    private fun bottom(j: Long, t: WidgetTheme): Pair<String, Boolean> {
        // Checks today, then tomorrow, then scans forward; only the first two cases return the
        // badge form.
        val inf = MmCal.infoJ(j)
        val my = t.lang == "my"
        if (isUposatha(inf)) {
            // Today's phrase gets a full or new moon note appended when mp is 1 or 3, giving for
            // instance Uposatha day · Full moon day in English.
            val parts = mutableListOf(if (my) "ဥပုသ်နေ့" else "Uposatha day")
            if (inf.mp == 1) parts.add(if (my) "လပြည့်နေ့" else "Full moon day")
            if (inf.mp == 3) parts.add(if (my) "လကွယ်နေ့" else "New moon day")
            return Pair(parts.joinToString(" · "), true)
        }
        if (isUposatha(MmCal.infoJ(j + 1))) {
            return Pair(if (my) "မနက်ဖြန် ဥပုသ်နေ့" else "Uposatha tomorrow", true)
        }
        var n = 2   // day after tomorrow onwards
        // The scan stops at 20, so if no Uposatha falls on days 2 to 19 the text reads 20 days.
        // Finding one on day 5 gives Next Uposatha in 5 days.
        while (n < 20 && !isUposatha(MmCal.infoJ(j + n))) n++
        val nStr = t.formatNumber(n)
        return Pair(if (my) "နောက်ဥပုသ်အထိ $nStr ရက်" else "Next Uposatha in $nStr days", false)
    }

    // ───────── measurement / layout helpers ─────────

    private class Meas(c: Context) {
        /**
         * All sizes passed into and returned by Meas are in dp; density converts to and from
         * pixels for the paint.
         */
        val dens = c.resources.displayMetrics.density
        /**
         * A single TextPaint is reconfigured by every measure call, so measuring calls must not
         * overlap, for example from different threads.
         */
        private val p = TextPaint(Paint.ANTI_ALIAS_FLAG)
        private fun paint(sz: Float, bold: Boolean): TextPaint {
            p.textSize = sz * dens
            p.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            return p
        }
        fun measureWidth(s: String, sz: Float, bold: Boolean = false): Float =
            paint(sz, bold).measureText(s) / dens

        /** Height of one line of text by font metrics, in dp. */
        fun measureHeight(s: String, sz: Float, bold: Boolean = false): Float {
            // The 100000 px width keeps the text on one line. Fallback line spacing on API 28 and
            // later lets glyphs drawn from fallback fonts raise the height. The result gets a 4%
            // plus 0.5 dp margin.
            val layout = StaticLayout.Builder.obtain(s, 0, s.length, paint(sz, bold), 100000)
                .setIncludePad(true).setMaxLines(1)
                .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) setUseLineSpacingFromFallbacks(true) }
                .build()
            return layout.height / dens * 1.04f + 0.5f
        }

        /**
         * Returns a text size at which the widest string fits avail dp. The size is unchanged if
         * the text already fits; otherwise it is scaled by avail over width with a 3% margin,
         * never below 55% of sz. Example: sz 10, avail 50 and widest 80 give 10 × 50 / 80 × 0.97 ≈
         * 6.06.
         */
        fun fit(ss: List<String>, sz: Float, avail: Float, bold: Boolean = false): Float {
            val w = ss.fold(0f) { acc, s -> maxOf(acc, measureWidth(s, sz, bold)) }
            return if (w <= avail || w <= 0f) sz else maxOf(0.55f * sz, sz * avail / w * 0.97f)
        }
    }

    /**
     * Reads the widget size in dp from its options. Outside landscape it uses min width and max
     * height; in landscape it uses max width and min height. A missing value falls back to the
     * larger of its pair, then to the given default. A failed options lookup is swallowed, so the
     * defaults apply.
     */
    private fun sizeOf(c: Context, mgr: AppWidgetManager, id: Int, defW: Float, defH: Float): FloatArray {
        var o: Bundle? = null
        try { o = mgr.getAppWidgetOptions(id) } catch (_: Exception) {}
        val minW = o.i("appWidgetMinWidth"); val maxW = o.i("appWidgetMaxWidth")
        val minH = o.i("appWidgetMinHeight"); val maxH = o.i("appWidgetMaxHeight")
        val portrait = c.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        var w = (if (portrait) minW else maxW).toFloat()
        var h = (if (portrait) maxH else minH).toFloat()
        if (w <= 0f) w = maxOf(minW, maxW).toFloat()
        if (h <= 0f) h = maxOf(minH, maxH).toFloat()
        if (w <= 0f) w = defW; if (h <= 0f) h = defH
        return floatArrayOf(w, h)
    }

    /**
     * Null-safe option read: a null bundle or an absent key yields 0, which sizeOf treats as
     * missing.
     */
    private fun Bundle?.i(k: String): Int = this?.getInt(k, 0) ?: 0

    /**
     * CLEAR_TOP clears any activities above an existing MainActivity in its task. FLAG_IMMUTABLE
     * is required for PendingIntents on recent Android versions. The distinct request codes passed
     * by the two renders keep their PendingIntents as separate entries.
     */
    private fun tapIntent(c: Context, req: Int): PendingIntent {
        val it = Intent(c, MainActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(EXTRA_OPEN, OPEN_MMCAL)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(c, req, it, flags)
    }

    /**
     * Every text set through here also sets its colour, so a theme change reaches each label on
     * the next render.
     */
    private fun txt(rv: RemoteViews, id: Int, s: String, color: Int) {
        rv.setTextViewText(id, s); rv.setTextColor(id, color)
    }

    /**
     * Shows the status either as plain count text or in one of several pill rows from
     * CalWidgetIds, each sized to a fraction of the inner width.
     */
    private fun bottomViews(rv: RemoteViews, t: WidgetTheme, bt: Pair<String, Boolean>, me: Meas,
        rowH: Float, innerW: Float) {
        // Every pill row is hidden first, so only the one chosen below ends up visible.
        for (r in CalWidgetIds.pillRow) rv.setViewVisibility(r, View.GONE)
        if (bt.second) {
            // Shrink the phrase until its line height fits the row, then pick the narrowest pill tier that holds it.
            // Available height is the row less 3 dp above and 3 dp below. The size steps down by
            // 0.5 from 26 until one line fits or 4 is reached. For the week strip's default 150 dp
            // height, the row is (130 × 0.2) / 1.2 ≈ 21.7 dp, leaving about 15.7 dp.
            val avail = rowH - 3f - 3f
            var sz = 26f
            while (sz > 4f && me.measureHeight(bt.first, sz, true) > avail) sz -= 0.5f
            val need = me.measureWidth(bt.first, sz, true) + 16f + 4f   // text width plus pill padding
            val frac = need / innerW
            // Takes the first tier whose fraction is at least the needed share, or the last tier
            // when none is. Example: a 150 dp need over a 296 dp inner width is about 0.51. That
            // choice is the narrowest tier only while pillFrac runs in ascending order.
            val tier = CalWidgetIds.pillFrac.indexOfFirst { it >= frac }
                .let { if (it < 0) CalWidgetIds.pillFrac.size - 1 else it }
            // pill, pillRow and pillFrac must stay index-aligned, since one tier index is used for
            // all three.
            txt(rv, CalWidgetIds.pill[tier], bt.first, t.badge)
            rv.setViewVisibility(CalWidgetIds.pillRow[tier], View.VISIBLE)
            // The badge and the count share the row, so the count text is hidden whenever a pill
            // shows.
            rv.setViewVisibility(R.id.wc_count, View.GONE)
        } else {
            txt(rv, R.id.wc_count, bt.first, t.text)   // no badge: plain count text
            rv.setViewVisibility(R.id.wc_count, View.VISIBLE)
        }
    }

    /** Header badge of the wide month layout: a pill for the Uposatha phrase, else plain text. */
    private fun headBadge(rv: RemoteViews, t: WidgetTheme, bt: Pair<String, Boolean>, me: Meas,
        rowH: Float, boxW: Float) {
        // Uses the same fitting as bottomViews, but starts at size 22 with 2 and 3 dp vertical
        // margins and measures widths against the header box. hPillFrac, hPill and hPillRow must
        // stay index-aligned.
        for (r in CalWidgetIds.hPillRow) rv.setViewVisibility(r, View.GONE)
        if (bt.second) {
            val avail = rowH - 2f - 3f
            var sz = 22f
            while (sz > 4f && me.measureHeight(bt.first, sz, true) > avail) sz -= 0.5f
            val frac = (me.measureWidth(bt.first, sz, true) + 16f + 4f) / boxW
            val tier = CalWidgetIds.hPillFrac.indexOfFirst { it >= frac }
                .let { if (it < 0) CalWidgetIds.hPillFrac.size - 1 else it }
            txt(rv, CalWidgetIds.hPill[tier], bt.first, t.badge)
            rv.setViewVisibility(CalWidgetIds.hPillRow[tier], View.VISIBLE)
            rv.setViewVisibility(R.id.wm_hc, View.GONE)
        } else {
            txt(rv, R.id.wm_hc, bt.first, t.text)
            rv.setViewVisibility(R.id.wm_hc, View.VISIBLE)
        }
    }

    // ───────── week strip (1 row) ─────────

    fun renderWeek(c: Context, mgr: AppWidgetManager, id: Int, force: Boolean) {
        // Any exception while building is logged and the widget keeps its previous views. lastKey
        // is written only after a successful update, so the next refresh tries again.
        try {
            val t = WidgetTheme(c)
            val me = Meas(c)
            val sz = sizeOf(c, mgr, id, 320f, 150f)
            val todayJ = todayJ()
            val today = MmCal.infoJ(todayJ)
            val my = t.lang == "my"
            // The key covers what the strip depends on: day, language, digit setting, card colour
            // and size. The text colours derive from the card colour, so they need no part of
            // their own. lastKey lives in process memory, so the first render after a process
            // restart always runs.
            val key = "w|$todayJ|${t.lang}|${t.myNum}|${t.card}|${sz[0]}|${sz[1]}"
            if (!force && lastKey[id] == key) return

            // The Gregorian date comes from the same JDN as the lunar data, so both lines describe
            // one day.
            val (gy, gm, gd) = jdnToGregorian(todayJ)
            val dow = dayOfWeek(todayJ)
            val monName = monName(today, t.lang)
            // Full and new moon days show the phase name alone. Other days show the waxing or
            // waning word followed by mf, converted to Myanmar digits when that setting is on.
            val day = when {
                my && today.mp == 1 -> "လပြည့်"
                my && today.mp == 3 -> "လကွယ်"
                my && today.mp == 0 -> "လဆန်း ${t.formatNumber(today.mf)} ရက်"
                my -> "လဆုတ် ${t.formatNumber(today.mf)} ရက်"
                today.mp == 1 -> "Full moon"
                today.mp == 3 -> "New moon"
                today.mp == 0 -> "Waxing ${t.formatNumber(today.mf)}"
                else -> "Waning ${t.formatNumber(today.mf)}"
            }
            val year = if (my) "မြန်မာသက္ကရာဇ် ${t.formatNumber(today.my)} ခု"
                       else "ME ${t.formatNumber(today.my)}"
            // Non-breaking spaces keep day, month and year together if the line wraps. Digit
            // conversion is then applied to the whole string, covering both day and year.
            var eng = if (my) "${WK_MY[dow]}, ${gd}\u00A0${MON_MY[gm - 1]}\u00A0${gy}"
                      else "${WD_EN[dow]}, ${gd}\u00A0${MON_EN[gm - 1]}\u00A0${gy}"
            if (t.myNum) eng = ClockWidgetProvider.myDigits(eng)

            // Subtracting dow, which is 0 for Sunday, steps back to the Sunday column; on a
            // Wednesday, dow 3 gives todayJ − 3.
            val weekStart = todayJ - dow   // the Sunday that starts this week
            val wdl = if (my) WD_MY else WD_EN
            val bt = bottom(todayJ, t)

            val rv = RemoteViews(c.packageName, R.layout.wmc_week)
            // The card image is tinted with the theme's card colour and drawn at alpha 222 out of
            // 255.
            rv.setInt(R.id.wg_card, "setColorFilter", t.card)
            rv.setInt(R.id.wg_card, "setImageAlpha", 222)
            txt(rv, R.id.ww_m, monName, t.text)
            txt(rv, R.id.ww_d, day, t.accent)
            txt(rv, R.id.ww_y, year, t.muted)
            txt(rv, R.id.ww_e, eng, t.muted)

            // Seven cells run Sunday to Saturday. i equals each day's weekday index, so it picks
            // the label and matches dow for today's highlight.
            for (i in 0 until 7) {
                val inf = MmCal.infoJ(weekStart + i)
                val glyph = moon(inf)
                txt(rv, CalWidgetIds.wkWd[i], wdl[i], t.muted)
                val lunarNum = t.formatNumber(inf.mf)
                // A one-character number is padded with digit-wide figure spaces on both sides, so
                // single- and double-digit cells take equal width.
                txt(rv, CalWidgetIds.wkNum[i], if (lunarNum.length < 2) "\u2007$lunarNum\u2007" else lunarNum, t.text)
                // Uposatha days show the moon glyph in place of the short phase word.
                txt(rv, CalWidgetIds.wkPh[i], glyph.ifEmpty { phaseShort(inf, t.lang) }, t.muted)
                // highlight today's cell
                rv.setInt(CalWidgetIds.wkCell[i], "setBackgroundResource",
                    if (i == dow) (if (t.dark) R.drawable.wmc_today_dk else R.drawable.wmc_today_lt) else 0)
            }
            // The status row height is 20% of the height less 20 dp, divided by 1.2; the width
            // passed is the widget width less 24 dp.
            bottomViews(rv, t, bt, me, ((sz[1] - 20f) * 0.2f) / 1.2f, sz[0] - 24f)

            rv.setOnClickPendingIntent(R.id.wg_root, tapIntent(c, 1011))
            mgr.updateAppWidget(id, rv)
            lastKey[id] = key
        } catch (e: Exception) {
            Log.w("AllaRen", "mm calendar week widget render failed", e)
        }
    }

    // ───────── month grid ─────────

    fun renderMonth(c: Context, mgr: AppWidgetManager, id: Int, force: Boolean) {
        // Same caching and failure handling as renderWeek; the default size when options are
        // missing is square.
        try {
            val t = WidgetTheme(c)
            val me = Meas(c)
            val sz = sizeOf(c, mgr, id, 320f, 320f)
            val todayJ = todayJ()
            val today = MmCal.infoJ(todayJ)
            val my = t.lang == "my"
            val key = "m|$todayJ|${t.lang}|${t.myNum}|${t.card}|${sz[0]}|${sz[1]}"
            if (!force && lastKey[id] == key) return

            // First and last day (JDN) of the current lunar month.
            val start = todayJ - (today.md - 1)
            // md is today's 1-based day in the lunar month and mml is the month's length, so start
            // and end bracket the month. Example: md 10 and mml 29 give start = today − 9 and end
            // = start + 28.
            val end = start + today.mml - 1
            val firstInfo = MmCal.infoJ(start)
            val lastInfo = MmCal.infoJ(end)
            // The lunar year can change inside one month, so the title shows first/last years when
            // they differ. The month name is taken from the month's last day.
            val years = if (firstInfo.my == lastInfo.my) "${firstInfo.my}" else "${firstInfo.my}/${lastInfo.my}"
            val monName = pageMonName(lastInfo, t.lang)
            val title = if (my) "${monName}လ ${t.formatNumber(years)}"
                        else "$monName ${t.formatNumber(years)}"
            val (fy, fm, fd) = jdnToGregorian(start)
            val (ty, tm, td) = jdnToGregorian(end)
            val greg = "${MON_EN[fm - 1]} $fd, $fy \u2013 ${MON_EN[tm - 1]} $td, $ty"
            val firstDow = dayOfWeek(start)
            // Rows needed are leading blanks plus days, rounded up to whole weeks. A 29-day month
            // starting on Sunday needs (0 + 29 + 6) / 7 = 5 rows. A 30-day month starting on
            // Saturday needs (6 + 30 + 6) / 7 = 6, the most the 42-cell grid holds.
            val rowsN = (firstDow + today.mml + 6) / 7
            val wdl = if (my) WD_MY else WD_EN
            val bt = bottom(todayJ, t)

            // Grid sizing in dp: seven equal columns share the width less 24. The body height is
            // divided by 1.3100001 and then shared among the rows, and each cell is 6 dp less than
            // its row.
            val body = sz[1] - 20f
            val gridW = (sz[0] - 24f) / 7f
            val gridH = body / 1.3100001f / rowsN
            val cellH = gridH - 2f - 4f
            // Detail tier by measured fit: 2 = phase + Gregorian date, 1 = phase only, 0 = number only.
            var tier = when {
                // Tier 2 needs cells at least 0.72 as tall as wide, with a quarter of the cell
                // height holding a line of the Myanmar phase word and of a Gregorian label at size
                // 5. Tier 1 needs a 0.45 ratio and only the phase word, within a third of the cell
                // height. At the default 320 × 320 with 5 rows, gridW ≈ 42.3 and cellH ≈ 39.8 give
                // a ratio of about 0.94. The measured heights then decide the tier.
                cellH / gridW >= 0.72f && cellH * 0.25f >= me.measureHeight("ဆုတ်", 5f)
                    && cellH * 0.25f >= me.measureHeight("Dec 1", 5f) -> 2
                cellH / gridW >= 0.45f && cellH * 0.25f / 0.75f >= me.measureHeight("ဆုတ်", 5f) -> 1
                else -> 0
            }
            // Wide layout on sw600dp screens when the regular grid would not show full detail.
            val useWide = (c.resources.configuration.smallestScreenWidthDp >= 600 &&
                tier < 2 && gridW >= 40f)
            // The wide layout always shows full detail, so tier is forced to 2, which also turns
            // on the Gregorian subtitle and the per-cell dates.
            if (useWide) tier = 2
            val rv = RemoteViews(c.packageName,
                if (useWide) R.layout.wmc_month_wide else R.layout.wmc_month)
            rv.setInt(R.id.wg_card, "setColorFilter", t.card)
            rv.setInt(R.id.wg_card, "setImageAlpha", 222)
            txt(rv, R.id.wm_t, title, t.text)
            if (tier == 2) {
                txt(rv, R.id.wm_s, greg, t.muted)
                rv.setViewVisibility(R.id.wm_s, View.VISIBLE)
            } else {
                rv.setViewVisibility(R.id.wm_s, View.GONE)
            }

            for (i in 0 until 7) {
                // Sunday's header uses the sun colour; every other weekday is muted.
                txt(rv, CalWidgetIds.moWd[i], wdl[i], if (i == 0) t.sun else t.muted)
            }
            // Hide rows the month does not reach.
            for (r in 0 until 6) {
                // The layout holds six rows, and those past rowsN are set to GONE.
                rv.setViewVisibility(CalWidgetIds.moRow[r], if (r < rowsN) View.VISIBLE else View.GONE)
            }
            // Cell i sits in week column i % 7. dayIdx is its offset from the month's first day
            // and is negative for leading blanks.
            for (i in 0 until 42) {
                val dayIdx = i - firstDow
                val cv = CalWidgetIds.moCell[i]
                // Cells outside the month get no background, text, phase or date. Their moon marks
                // are INVISIBLE rather than GONE, so they keep their space.
                if (dayIdx < 0 || dayIdx >= today.mml) {
                    rv.setInt(cv, "setBackgroundResource", 0)
                    rv.setTextViewText(CalWidgetIds.moNum[i], "")
                    rv.setInt(CalWidgetIds.moNum[i], "setBackgroundResource", 0)
                    rv.setViewVisibility(CalWidgetIds.moPh[i], View.GONE)
                    rv.setViewVisibility(CalWidgetIds.moEn[i], View.GONE)
                    rv.setViewVisibility(CalWidgetIds.moMoon[i], View.INVISIBLE)
                    if (useWide) rv.setViewVisibility(CalWidgetIds.moMoonImg[i], View.INVISIBLE)
                    continue
                }
                val jj = start + dayIdx
                val inf = MmCal.infoJ(jj)
                val (_, cm, cd) = jdnToGregorian(jj)
                val isT = jj == todayJ
                // Equivalent to i % 7 == 0, marking the Sunday column.
                val sunday = (firstDow + dayIdx) % 7 == 0

                // When a day is both today and an Uposatha, today's background wins.
                rv.setInt(cv, "setBackgroundResource",
                    when {
                        isT -> if (t.dark) R.drawable.wmc_cell_today_dk else R.drawable.wmc_cell_today_lt
                        isUposatha(inf) -> if (t.dark) R.drawable.wmc_cell_upo_dk else R.drawable.wmc_cell_upo_lt
                        else -> if (t.dark) R.drawable.wmc_cell_dk else R.drawable.wmc_cell_lt
                    })
                txt(rv, CalWidgetIds.moNum[i], t.formatNumber(inf.mf),
                    when { isT -> t.accent; sunday -> t.sun; else -> t.text })
                rv.setInt(CalWidgetIds.moNum[i], "setBackgroundResource",
                    if (isT) (if (t.dark) R.drawable.wmc_ring_dk else R.drawable.wmc_ring_lt) else 0)
                if (useWide) {
                    // padding around today's number inside its ring
                    val px = if (isT) (3.5f * c.resources.displayMetrics.density).toInt() else 0
                    // Today's number gets 3.5 dp horizontal and 1.5 dp vertical padding converted
                    // to pixels. Other cells are set to 0, so no padding stays on a cell that is
                    // no longer today.
                    val py = if (isT) (1.5f * c.resources.displayMetrics.density).toInt() else 0
                    rv.setViewPadding(CalWidgetIds.moNum[i], px, py, px, py)
                }
                if (tier >= 1) {
                    txt(rv, CalWidgetIds.moPh[i], phaseShort(inf, t.lang), t.muted)
                    rv.setViewVisibility(CalWidgetIds.moPh[i], View.VISIBLE)
                } else {
                    rv.setViewVisibility(CalWidgetIds.moPh[i], View.GONE)
                }
                // The Gregorian date line appears only at tier 2 and the phase word at tier 1 or
                // above, matching the checks made when the tier was chosen.
                if (tier == 2) {
                    // Month name on the first cell and on the 1st of a Gregorian month, else the day only.
                    txt(rv, CalWidgetIds.moEn[i],
                        if (dayIdx == 0 || cd == 1) "${MON_EN[cm - 1]} $cd" else "$cd", t.muted)
                    rv.setViewVisibility(CalWidgetIds.moEn[i], View.VISIBLE)
                } else {
                    rv.setViewVisibility(CalWidgetIds.moEn[i], View.GONE)
                }
                // Uposatha mark: an image in the wide layout, a text glyph otherwise.
                val glyph = moon(inf)
                // The wide layout keeps the text glyph INVISIBLE and picks a moon drawable by
                // phase, with the same mapping as moon. The regular layout sets the glyph text
                // instead.
                if (useWide) {
                    rv.setViewVisibility(CalWidgetIds.moMoon[i], View.INVISIBLE)
                    if (glyph.isNotEmpty()) {
                        rv.setImageViewResource(CalWidgetIds.moMoonImg[i], when (inf.mp) {
                            1 -> R.drawable.wmc_moon_full; 3 -> R.drawable.wmc_moon_new
                            0 -> R.drawable.wmc_moon_first; else -> R.drawable.wmc_moon_last
                        })
                        rv.setViewVisibility(CalWidgetIds.moMoonImg[i], View.VISIBLE)
                    } else {
                        rv.setViewVisibility(CalWidgetIds.moMoonImg[i], View.INVISIBLE)
                    }
                } else if (glyph.isNotEmpty()) {
                    rv.setTextViewText(CalWidgetIds.moMoon[i], glyph)
                    rv.setViewVisibility(CalWidgetIds.moMoon[i], View.VISIBLE)
                } else {
                    rv.setViewVisibility(CalWidgetIds.moMoon[i], View.INVISIBLE)
                }
            }

            if (useWide) {
                // The wide layout puts the status in the header. The box width is 30% of the
                // widget width less 24 dp, and the row height is 13% of the height less 16 dp,
                // divided by 1.21.
                headBadge(rv, t, bt, me, ((sz[1] - 16f) * 0.13f) / 1.21f, (sz[0] - 24f) * 0.3f)
            } else if (tier > 0) {
                // In the regular layout, the status row is shown only at tier 1 or 2; at tier 0
                // the whole wc_bot row is gone.
                bottomViews(rv, t, bt, me, (body * 0.1f) / 1.3100001f, sz[0] - 24f)
                rv.setViewVisibility(R.id.wc_bot, View.VISIBLE)
            } else {
                rv.setViewVisibility(R.id.wc_bot, View.GONE)
            }

            rv.setOnClickPendingIntent(R.id.wg_root, tapIntent(c, 1012))
            mgr.updateAppWidget(id, rv)
            lastKey[id] = key
        } catch (e: Exception) {
            Log.w("AllaRen", "mm calendar month widget render failed", e)
        }
    }

    // ───────── fan-out, pushes, ticks ─────────

    fun weekIds(c: Context): IntArray = WidgetStore.idsOf(c, MmCalWeekWidgetProvider::class.java)
    /**
     * Widget ids come from WidgetStore for each provider class. anyIds is true when at least one
     * widget of either kind is placed.
     */
    fun monthIds(c: Context): IntArray = WidgetStore.idsOf(c, MmCalMonthWidgetProvider::class.java)
    fun anyIds(c: Context): Boolean = weekIds(c).isNotEmpty() || monthIds(c).isNotEmpty()

    /**
     * Renders every week widget, then every month widget. Without force, each one is skipped when
     * its key is unchanged, so a repeat call on the same day with the same settings and size
     * updates nothing.
     */
    fun refreshAll(c: Context, force: Boolean = false) {
        val mgr = AppWidgetManager.getInstance(c)
        for (id in weekIds(c)) renderWeek(c, mgr, id, force)
        for (id in monthIds(c)) renderMonth(c, mgr, id, force)
    }

    /**
     * Dropping a cached key makes the next render of that id run in full; ids not in the cache are
     * ignored.
     */
    fun forget(ids: IntArray) { for (id in ids) { lastKey.remove(id) } }

    /** True if the action triggers a refresh of all widgets (which is then started). */
    internal fun handle(context: Context, intent: Intent): Boolean = when (intent.action) {
        // These actions refresh through WidgetStore.refreshAll rather than this object's
        // refreshAll, and the true result tells the caller the intent was handled. Any other
        // action returns false without doing any work.
        Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED, ACTION_TICK,
        Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_LOCALE_CHANGED,
        Intent.ACTION_MY_PACKAGE_REPLACED -> { WidgetStore.refreshAll(context); true }
        else -> false
    }
}
