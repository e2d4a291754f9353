/*
 * Builds the date widget from the JSON held by WidgetStore and WTheme. It shows a time line, a
 * large date line and an optional secondary line with a badge, then pushes the result to
 * AppWidgetManager. The time appears either in a TextClock whose 12-hour pattern carries a literal
 * AM/PM word, or in a static TextView when WidgetStore.minuteMode is on. Exactly one of the two is
 * visible. onUpdate renders every id and then starts the tick scheduling. Broadcasts go to
 * MmCalWidget.handle before the default AppWidgetProvider dispatch.
 */
package com.allaren.app

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import java.util.Calendar
import java.util.Locale

/** Date-only widget with the shared theme and a larger date line. */
class DateWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Any exception is logged and updateAppWidget is skipped, so the widget keeps its previous
         * look.
         */
        fun render(c: Context, mgr: AppWidgetManager, id: Int) {
            try {
                val js = WidgetStore.json(c)
                val t = WTheme(c, js)
                val v = RemoteViews(c.packageName, R.layout.wgd_date)

                v.setInt(R.id.wg_card, "setColorFilter", t.card)
                v.setInt(R.id.wg_card, "setImageAlpha", 222)

                val cal = Calendar.getInstance()
                val hr = cal.get(Calendar.HOUR_OF_DAY)
                // The label comes from the JSON when present, otherwise from a default picked by
                // t.lang; a null JSON always gets the non-English default.
                val am = js?.optString("am", if (t.lang == "en") "AM" else "နံနက်") ?: "နံနက်"
                val pm = js?.optString("pm", if (t.lang == "en") "PM" else "ညနေ") ?: "ညနေ"
                // The non-breaking space keeps the AM/PM word on the same line as the digits.
                val suffix = "\u00A0" + (if (hr >= 12) pm else am)
                // The label is wrapped in single quotes so TextClock treats it as literal text,
                // and any apostrophes in it are removed first so they cannot end the quoted
                // section early. The word is chosen from the hour at render time, so it only
                // changes when the widget is rendered again.
                val hfmt = "h:mm'" + suffix.replace("'", "") + "'"
                v.setCharSequence(R.id.wg_tc, "setFormat12Hour", hfmt)
                // The same pattern is used for the 24-hour format, so the clock shows 12-hour time
                // whatever the system setting.
                v.setCharSequence(R.id.wg_tc, "setFormat24Hour", hfmt)
                // Toggle which time face is visible; hide the one not in use.
                if (WidgetStore.minuteMode(c)) {
                    // Converts to 12-hour time, with 0 mapped to 12: hour 0 gives 12 and hour 13
                    // gives 1.
                    val h12 = (hr % 12).let { if (it == 0) 12 else it }
                    val min = cal.get(Calendar.MINUTE)
                    val hm = "$h12:" + (if (min < 10) "0" else "") + min
                    val mTxt = if (t.myNum) ClockWidgetProvider.myDigits(hm) else hm
                    v.setTextViewText(R.id.wg_time, mTxt + suffix)
                    v.setViewVisibility(R.id.wg_time, View.VISIBLE)
                    v.setViewVisibility(R.id.wg_tc, View.GONE)
                } else {
                    v.setViewVisibility(R.id.wg_time, View.GONE)
                    v.setViewVisibility(R.id.wg_tc, View.VISIBLE)
                }
                // Colour and bold flags go on both time views, so switching modes later needs no
                // restyling.
                for (tcId in intArrayOf(R.id.wg_tc, R.id.wg_time)) {
                    v.setTextColor(tcId, t.text)
                    v.setInt(tcId, "setPaintFlags", ClockWidgetProvider.BOLD_FLAGS)
                }

                val wk = js?.optJSONArray("wk"); val mo = js?.optJSONArray("mo")
                // DAY_OF_WEEK starts at 1 for Sunday, so 1 is subtracted to index the 0-based "wk"
                // array. MONTH is already 0-based and is used directly on "mo". optString returns
                // "" for an out-of-range index.
                val wd = wk?.optString(cal.get(Calendar.DAY_OF_WEEK) - 1) ?: ""
                val day = cal.get(Calendar.DAY_OF_MONTH)
                val month = mo?.optString(cal.get(Calendar.MONTH)) ?: ""
                val year = cal.get(Calendar.YEAR)
                var dateTxt = "$wd, $day\u00A0$month\u00A0$year"
                // If either name array is missing, the line falls back to numeric year-month-day
                // with zero-padded month and day, and month corrected from 0-based.
                if (wk == null || mo == null) dateTxt = String.format("%d-%02d-%02d",
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
                if (t.myNum) dateTxt = ClockWidgetProvider.myDigits(dateTxt)
                v.setTextViewText(R.id.wg_date, dateTxt)

                v.setTextColor(R.id.wg_date, t.text)
                v.setInt(R.id.wg_date, "setPaintFlags", ClockWidgetProvider.BOLD_FLAGS)

                // This key uses the same numeric shape with a four-digit year and selects the
                // entry for today under "days".
                val key = String.format(Locale.US, "%04d-%02d-%02d", cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
                val dd = js?.optJSONObject("days")?.optJSONObject(key)
                var mm = dd?.optString("mm", "") ?: ""
                if (mm.isNotEmpty()) {
                    val i = mm.indexOf("ခု၊")
                    // The text is split only when its first four characters contain Myanmar script
                    // and the marker occurs. The break goes right after the three-character
                    // marker, and leading spaces of the remainder are trimmed.
                    if (ClockWidgetProvider.hasMyanmar(mm.take(4)) && i >= 0) {
                        mm = mm.substring(0, i + 3) + "\n" + mm.substring(i + 3).trimStart()
                    }
                }
                v.setTextViewText(R.id.wg_mm, mm)
                v.setTextColor(R.id.wg_mm, t.muted)
                v.setViewVisibility(R.id.wg_mm, if (mm.isEmpty()) View.GONE else View.VISIBLE)

                val b = dd?.optString("b", "") ?: ""
                if (b.isNotEmpty()) {
                    v.setTextViewText(R.id.wg_badge, b)
                    // The badge colour depends on whether the card is dark.
                    v.setTextColor(R.id.wg_badge, Color.parseColor(if (t.cardDark) "#FCD34D" else "#B45309"))
                    v.setViewVisibility(R.id.wg_badge, View.VISIBLE)
                } else v.setViewVisibility(R.id.wg_badge, View.GONE)
                // The row is hidden only when both the secondary text and the badge are empty.
                v.setViewVisibility(R.id.wg_badge_row,
                    if (mm.isEmpty() && b.isEmpty()) View.GONE else View.VISIBLE)

                v.setOnClickPendingIntent(R.id.wg_root, openAppIntent(c, 1008))
                mgr.updateAppWidget(id, v)
            } catch (e: Exception) { Log.w("AllaRen", "date widget render failed", e) }
        }
    }

    override fun onUpdate(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        ids.forEach { render(context, mgr, it) }
        // Ticks are scheduled after rendering, on every update broadcast.
        WidgetStore.scheduleTick(context)
        WidgetStore.ensureLiveTicks(context)
    }
    override fun onAppWidgetOptionsChanged(context: Context, mgr: AppWidgetManager, id: Int, newOptions: Bundle?) { render(context, mgr, id) }
    /**
     * The tick is cancelled only when WidgetStore reports no remaining ids.
     */
    override fun onDisabled(context: Context) { if (WidgetStore.ids(context).isEmpty()) WidgetStore.cancelTick(context) }
    /**
     * The default dispatch runs only when MmCalWidget.handle returns false.
     */
    override fun onReceive(context: Context, intent: Intent) { if (!MmCalWidget.handle(context, intent)) super.onReceive(context, intent) }
}
