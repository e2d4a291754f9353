/*
 * Renders each widget kind through Robolectric's AppWidgetManager shadow and reads back the
 * resulting views, checking text, visibility, colours and tap targets against the saved settings
 * JSON. save writes an English settings object whose "days" entry for today carries a badge and a
 * Myanmar date line, so expected strings can be built here from the same calendar. resize sends an
 * options change to reach each size band, and tickAlarm finds the minute tick among the scheduled
 * alarms. The calendar tests compute the expected Myanmar dates, Uposatha countdown and grid cells
 * from MmCal directly.
 */
package com.allaren.app

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val c = RuntimeEnvironment.getApplication()
    /**
     * Each render replaces the view tree, so a view that a band leaves out, like wg_date when
     * small, really disappears.
     */
    private val mgr = shadowOf(AppWidgetManager.getInstance(c)).apply { setAlwaysRecreateViewsDuringUpdate(true) }
    private val alarms = shadowOf(c.getSystemService(AlarmManager::class.java))
    private val cal = Calendar.getInstance()
    /**
     * Formatted when the test instance is built, before dayKeyUnderMyanmarLocale swaps the default
     * locale.
     */
    private val today = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
    private val wk = listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
    private val mo = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
    /**
     * Weekday and day are joined by ", ", and the day, month and year by no-break spaces.
     */
    private val dateLine = "${wk[cal.get(Calendar.DAY_OF_WEEK) - 1]}, ${cal.get(Calendar.DAY_OF_MONTH)}\u00A0${mo[cal.get(Calendar.MONTH)]}\u00A0${cal.get(Calendar.YEAR)}"

    /**
     * extra is appended raw inside the object, so it must begin with a comma.
     */
    private fun save(extra: String = "", day: String = """{"b":"Holiday","mm":"Pyatho 5"}""") = SettingsStore.saveRaw(c,
        """{"lang":"en","myNum":false,"wk":${JSONArray(wk)},"mo":${JSONArray(mo)},"days":{"$today":$day}$extra}""")
    private fun text(id: Int, view: Int) = mgr.getViewFor(id).findViewById<TextView>(view)!!.text.toString()
    private fun shown(id: Int, view: Int) = mgr.getViewFor(id).findViewById<View>(view)?.visibility == View.VISIBLE
    /**
     * Clicks the root view and expects its pending intent to have started MainActivity.
     */
    private fun opensApp(id: Int) {
        mgr.getViewFor(id).findViewById<View>(R.id.wg_root)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(c).nextStartedActivity.component!!.className)
    }
    /**
     * Min and max of each dimension get the same value, so the portrait or landscape choice in
     * WidgetSizing does not matter; the options-changed broadcast then goes straight to the
     * widget's provider.
     */
    private fun resize(cls: Class<*>, id: Int, w: Int, h: Int) {
        val o = Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, w); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, w)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, h); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, h) }
        AppWidgetManager.getInstance(c).updateAppWidgetOptions(id, o)
        mgr.getAppWidgetProviderFor(id).onReceive(c, Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(c, cls)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, o))
    }
    private fun tickAlarm() = alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.action == "com.allaren.app.ACTION_WIDGET_TICK" }

    @Test fun clockWidgetBands() {
        save()
        val id = mgr.createWidget(ClockWidgetProvider::class.java, R.layout.wg_wide_dk)
        // The wide layout may break the line after the comma, so the newline is folded back before
        // comparing.
        assertEquals(dateLine, text(id, R.id.wg_date).replace(",\n", ", "))
        assertEquals("Pyatho 5", text(id, R.id.wg_mm))
        assertEquals("Holiday", text(id, R.id.wg_badge))
        // Without minuteMode the wide band shows wg_tc and hides the digital time and AM/PM views.
        assertTrue(shown(id, R.id.wg_tc) && !shown(id, R.id.wg_time) && !shown(id, R.id.wg_ampm))
        opensApp(id)
        resize(ClockWidgetProvider::class.java, id, 150, 150)            // small: clock only, with AM/PM
        // 150 dp is under the 200 dp cutoff, so the small layout has no date view at all.
        assertNull(mgr.getViewFor(id).findViewById(R.id.wg_date))
        assertEquals(if (cal.get(Calendar.HOUR_OF_DAY) < 12) "AM" else "PM", text(id, R.id.wg_ampm))
        // Empty badge and Myanmar line, then 300 × 300: at least 200 wide and 180 high is the
        // large band.
        save(day = """{"b":"","mm":""}""")
        resize(ClockWidgetProvider::class.java, id, 300, 300)            // large: the badge row hides when empty
        assertFalse(shown(id, R.id.wg_badge_row))
    }

    @Test fun clockMinuteModeAndFallbacks() {
        // A black face and an unparsable card colour: the card falls back to the dark default, so
        // the text turns light.
        SettingsStore.saveRaw(c, """{"minuteMode":true,"myNum":true,"col":{"face":"#000","card":"oops"}}""")
        val id = mgr.createWidget(ClockWidgetProvider::class.java, R.layout.wg_wide_dk)
        assertTrue(shown(id, R.id.wg_time) && !shown(id, R.id.wg_tc))
        assertTrue(text(id, R.id.wg_time).all { it !in '0'..'9' })          // Myanmar digits
        // With myNum the date becomes numeric year-month-day passed through myDigits, in place of
        // the English names.
        assertEquals(ClockWidgetProvider.myDigits(String.format("%d-%02d-%02d", cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))), text(id, R.id.wg_date))
        // The saved JSON has no "days" entry, so the Myanmar line is hidden.
        assertFalse(shown(id, R.id.wg_mm))
        assertEquals(Color.parseColor("#F3F4F6"), mgr.getViewFor(id).findViewById<TextView>(R.id.wg_date)!!.currentTextColor)
        SettingsStore.saveRaw(c, """{"minuteMode":true,"myNum":false}""")
        ClockWidgetProvider.render(c, AppWidgetManager.getInstance(c), id)
        assertTrue(text(id, R.id.wg_time).matches(Regex("\\d{1,2}:\\d\\d\u00A0.+")))   // Latin digits
    }

    /**
     * Renders under a Myanmar default locale; the badge and Myanmar line must still appear, so the
     * "days" lookup has to find today's key even when String.format's default digits are not
     * ASCII.
     */
    @Test fun dayKeyUnderMyanmarLocale() {
        save()
        val clock = mgr.createWidget(ClockWidgetProvider::class.java, R.layout.wg_wide_dk)
        val date = mgr.createWidget(DateWidgetProvider::class.java, R.layout.wgd_date)
        val before = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale("my", "MM"))     // String.format's default digits are Myanmar
        // The finally restores the locale, so later tests format as before.
        try {
            ClockWidgetProvider.render(c, AppWidgetManager.getInstance(c), clock)
            DateWidgetProvider.render(c, AppWidgetManager.getInstance(c), date)
        } finally { java.util.Locale.setDefault(before) }
        for (id in intArrayOf(clock, date)) {
            assertEquals("Holiday", text(id, R.id.wg_badge))
            assertEquals("Pyatho 5", text(id, R.id.wg_mm))
        }
    }

    @Test fun dateWidget() {
        save(day = """{"b":"Holiday","mm":"မြန်မာသက္ကရာဇ် ၁၃၈၈ ခု၊ ပြာသို"}""")
        val id = mgr.createWidget(DateWidgetProvider::class.java, R.layout.wgd_date)
        assertEquals(dateLine, text(id, R.id.wg_date))
        // Only the last of the line's spaces becomes a line break.
        assertEquals("မြန်မာသက္ကရာဇ် ၁၃၈၈ ခု၊\nပြာသို", text(id, R.id.wg_mm))
        assertEquals("Holiday", text(id, R.id.wg_badge))
        assertTrue(shown(id, R.id.wg_tc))
        opensApp(id)
        SettingsStore.saveRaw(c, """{"minuteMode":true,"lang":"en"}""")
        DateWidgetProvider.render(c, AppWidgetManager.getInstance(c), id)
        // In minuteMode the date widget swaps wg_tc for a digital time, and with no "days" entry
        // the badge row is hidden.
        assertTrue(shown(id, R.id.wg_time) && !shown(id, R.id.wg_tc) && !shown(id, R.id.wg_badge_row))
        assertTrue(text(id, R.id.wg_time).matches(Regex("\\d{1,2}:\\d\\d\u00A0" + if (cal.get(Calendar.HOUR_OF_DAY) < 12) "AM" else "PM")))
    }

    @Test fun dialWidget() {
        // handSec at the top level overrides the second colour; the card colour comes from "col".
        SettingsStore.saveRaw(c, """{"handSec":"#00ff00","col":{"card":"#202020"}}""")
        val id = mgr.createWidget(DialWidgetProvider::class.java, R.layout.wgd_dial_dk)
        val v = mgr.getViewFor(id)
        assertNotNull(v.findViewById<ImageView>(R.id.wg_dial)!!.drawable)
        // Colours are applied as SRC_ATOP tints on image views, so the test compares colour
        // filters.
        assertEquals(PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), v.findViewById<ImageView>(R.id.wg_dot)!!.colorFilter)
        assertEquals(PorterDuffColorFilter(Color.parseColor("#202020"), PorterDuff.Mode.SRC_ATOP), v.findViewById<ImageView>(R.id.wg_card)!!.colorFilter)
        opensApp(id)
    }

    @Test fun themeRules() {
        val dark = WTheme(c, JSONObject("""{"col":{"face":"#000"}}"""))
        assertEquals(Color.parseColor("#141a22"), dark.card)                    // dark face, dark card
        assertTrue(dark.cardDark)
        assertEquals(Color.parseColor("#F3F4F6"), dark.text)
        // The face stays black, but an explicit white card makes cardDark false; the hour hand
        // falls back to col.hand, the minute hand takes handMin, and the dot takes col.second.
        val light = WTheme(c, JSONObject("""{"col":{"face":"#000","card":"#fff","hand":"#123456","second":"#ff0000"},"handMin":"#00f"}"""))
        assertFalse(light.cardDark)
        assertEquals(listOf(Color.parseColor("#123456"), Color.BLUE, Color.RED), listOf(light.hourC, light.minC, light.dotC))
        val none = WTheme(c, null)
        assertEquals(listOf("my", false, Color.WHITE), listOf(none.lang, none.myNum, none.card))
        // An unknown hand style falls back to baton.
        assertEquals(R.drawable.wg_h_baton, ClockWidgetProvider.handRes("unknown", true))
        assertEquals(R.drawable.wg_m_leaf, ClockWidgetProvider.handRes("leaf", false))
    }

    @Test fun sizingBands() {
        val wide = WidgetSizing.compute(0, 0, 0, 0, true, 400)               // no options: 250 × 110
        assertEquals(listOf(false, false, 250f, 1f), listOf(wide.small, wide.large, wide.wDp, wide.scale))
        // Portrait reads min width 199, under 200, so the band is small; landscape reads max width
        // 400.
        assertTrue(WidgetSizing.compute(199, 400, 100, 100, true, 400).small)
        assertFalse(WidgetSizing.compute(199, 400, 100, 100, false, 400).small)   // landscape reads max width
        // Portrait reads max height 180, exactly the large cutoff; landscape reads min height 100.
        assertTrue(WidgetSizing.compute(250, 250, 100, 180, true, 400).large)
        assertFalse(WidgetSizing.compute(250, 250, 100, 400, false, 400).large)   // landscape reads min height
        // 200 / 250 = 0.8 rises to the 0.85 floor; 500 / 250 = 2 is capped at 1.3, or at 1.6 when
        // the smallest width is 600 dp.
        assertEquals(0.85f, WidgetSizing.compute(200, 200, 110, 110, true, 400).scale)
        assertEquals(1.3f, WidgetSizing.compute(500, 500, 110, 110, true, 400).scale)
        assertEquals(1.6f, WidgetSizing.compute(500, 500, 110, 110, true, 600).scale)
        // The small band scales against 110 dp: 132 / 110 = 1.2.
        assertEquals(1.2f, WidgetSizing.compute(132, 132, 110, 110, true, 400).scale, 1e-4f)
    }

    private fun mm(j: Long) = MmCal.infoJ(j)
    private val todayJ = MmCal.g2jdn(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
    /**
     * Builds the expected countdown: today, tomorrow, or the first sabbath-1 day 2 to 19 days
     * ahead, else 20.
     */
    private fun nextUposatha(): String {
        if (mm(todayJ).sabbath == 1) return "Uposatha day"
        if (mm(todayJ + 1).sabbath == 1) return "Uposatha tomorrow"
        return "Next Uposatha in ${(2 until 20).firstOrNull { mm(todayJ + it).sabbath == 1 } ?: 20} days"
    }
    /**
     * Returns the text of the one status view shown, either the pill whose row is visible or the
     * count view; single() fails if none or several show.
     */
    private fun status(id: Int, rows: IntArray, pills: IntArray, count: Int) =
        (pills.filterIndexed { k, _ -> shown(id, rows[k]) } + listOf(count).filter { shown(id, it) }).map { text(id, it) }.single()

    @Test fun weekWidget() {
        save()
        val id = mgr.createWidget(MmCalWeekWidgetProvider::class.java, R.layout.wmc_week)
        val dow = cal.get(Calendar.DAY_OF_WEEK) - 1
        val i = mm(todayJ)
        // Week cells are indexed by weekday from Sunday; the numbers are padded with U+2007 figure
        // spaces, which are trimmed.
        assertEquals(i.mf.toString(), text(id, CalWidgetIds.wkNum[dow]).trim('\u2007'))
        // Cell 0 is this week's Sunday, dow days back.
        assertEquals(mm(todayJ - dow).mf.toString(), text(id, CalWidgetIds.wkNum[0]).trim('\u2007'))
        assertEquals("Sun", text(id, CalWidgetIds.wkWd[0]))
        assertEquals("ME ${i.my}", text(id, R.id.ww_y))
        assertTrue(status(id, CalWidgetIds.pillRow, CalWidgetIds.pill, R.id.wc_count).startsWith(nextUposatha()))
        opensApp(id)
    }

    @Test fun monthWidget() {
        save()
        val id = mgr.createWidget(MmCalMonthWidgetProvider::class.java, R.layout.wmc_month)
        val i = mm(todayJ)
        // start is the Julian day number of the lunar month's first day.
        val start = todayJ - (i.md - 1)
        // (jdn + 1) % 7 is the weekday with Sunday as 0, so day 1 lands in that column of row 0
        // and today md − 1 cells later.
        val cell = ((start + 1) % 7).toInt() + i.md - 1
        assertEquals(i.mf.toString(), text(id, CalWidgetIds.moNum[cell]))
        assertEquals("1", text(id, CalWidgetIds.moNum[cell - i.md + 1]))
        // A month of at most 30 days starting no later than column 6 ends by cell 35, so cell 41,
        // the last of six weeks × seven, is always blank.
        assertEquals("", text(id, CalWidgetIds.moNum[41]))
        assertTrue(text(id, R.id.wm_t).contains(i.my.toString()))
        // Robolectric's stand-in font metrics make lines tall, so full cell detail needs a tall widget.
        resize(MmCalMonthWidgetProvider::class.java, id, 420, 1500)
        assertTrue(shown(id, R.id.wc_bot) && shown(id, R.id.wm_s) && shown(id, CalWidgetIds.moPh[cell]))
        assertTrue(status(id, CalWidgetIds.pillRow, CalWidgetIds.pill, R.id.wc_count).startsWith(nextUposatha()))
        opensApp(id)
    }

    /**
     * On a 600 dp screen, 500 × 200 gives the month widget its horizontal layout, with its own
     * pill row and count view.
     */
    @Config(qualifiers = "sw600dp")
    @Test fun monthWidgetWideOnTablets() {
        save()
        val id = mgr.createWidget(MmCalMonthWidgetProvider::class.java, R.layout.wmc_month)
        resize(MmCalMonthWidgetProvider::class.java, id, 500, 200)     // cells too flat for full detail
        assertNotNull(mgr.getViewFor(id).findViewById(R.id.wm_mi0))
        assertTrue(shown(id, R.id.wm_s))
        assertTrue(status(id, CalWidgetIds.hPillRow, CalWidgetIds.hPill, R.id.wm_hc).startsWith(nextUposatha()))
    }

    @Test fun refreshAndTick() {
        // With no widget placed the tick must not be set, since scheduleTick cancels when there
        // are no ids.
        WidgetStore.ensureLiveTicks(c)
        assertNull(tickAlarm())                                           // nothing placed, no tick
        save()
        val id = mgr.createWidget(DateWidgetProvider::class.java, R.layout.wgd_date)
        // Placing a widget is expected to set the tick, repeating every 60 s from a whole minute.
        val tick = tickAlarm()!!
        assertEquals(60_000L, tick.interval)
        assertEquals(0L, tick.triggerAtTime % 60_000L)
        save(day = """{"b":"Changed","mm":""}""")
        // An implicit DATE_CHANGED broadcast is expected to redraw the date widget with the new
        // badge.
        c.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        shadowOf(c.mainLooper).idle()
        assertEquals("Changed", text(id, R.id.wg_badge))
        save(day = """{"b":"Ticked","mm":""}""")
        // Firing the tick delivers its explicit ClockWidgetProvider broadcast, which also redraws
        // the date widget.
        alarms.fireAlarm(tick)
        shadowOf(c.mainLooper).idle()
        assertEquals("Ticked", text(id, R.id.wg_badge))
        mgr.getAppWidgetProviderFor(id).onDisabled(c)                     // a widget is still placed
        assertNotNull(tickAlarm())
        // cancelTick removes both the alarm and the PendingIntent, so the FLAG_NO_CREATE lookup in
        // ensureLiveTicks finds nothing and sets the tick again.
        WidgetStore.cancelTick(c)
        assertNull(tickAlarm())
        WidgetStore.ensureLiveTicks(c)
        assertNotNull(tickAlarm())
    }
}
