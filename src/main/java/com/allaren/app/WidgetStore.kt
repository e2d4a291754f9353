/*
 * Shared state of the home-screen widgets: the settings object that SettingsStore.saveRaw keeps,
 * the ids of every placed widget, the minute tick that keeps them current, and the tap intent that
 * opens the app.
 */
package com.allaren.app

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import org.json.JSONObject
import java.io.File

object WidgetStore {
    private const val ACTION_TICK = "com.allaren.app.ACTION_WIDGET_TICK"
    private const val TICK_REQ = 1005
    private val providers = listOf(ClockWidgetProvider::class.java, DateWidgetProvider::class.java,
        DialWidgetProvider::class.java, MmCalWeekWidgetProvider::class.java, MmCalMonthWidgetProvider::class.java)

    /** The stored settings object; null when none is stored or it does not parse. */
    fun json(c: Context): JSONObject? = try {
        c.getSharedPreferences(SettingsStore.PREFS, Context.MODE_PRIVATE)
            .getString(SettingsStore.KEY_JSON, null)?.let { JSONObject(it) }
    } catch (_: Exception) { null }

    fun idsOf(c: Context, cls: Class<*>): IntArray =
        AppWidgetManager.getInstance(c).getAppWidgetIds(ComponentName(c, cls)) ?: IntArray(0)

    fun ids(c: Context): IntArray = providers.flatMap { idsOf(c, it).asList() }.toIntArray()

    fun minuteMode(c: Context): Boolean = json(c)?.optBoolean("minuteMode", false) ?: false

    fun dialFile(c: Context) = File(c.filesDir, "widget_dial.png")

    // The tick is an explicit broadcast to ClockWidgetProvider, whose onReceive refreshes every
    // widget kind, so it arrives whichever widgets are placed.
    private fun tickIntent(c: Context, flags: Int): PendingIntent? = PendingIntent.getBroadcast(c, TICK_REQ,
        Intent(c, ClockWidgetProvider::class.java).setAction(ACTION_TICK), flags or PendingIntent.FLAG_IMMUTABLE)

    /** Repeats the tick every minute from the next whole minute while any widget is placed. */
    fun scheduleTick(c: Context) {
        if (ids(c).isEmpty()) return cancelTick(c)
        val next = (System.currentTimeMillis() / 60_000L + 1) * 60_000L
        (c.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setRepeating(AlarmManager.RTC, next,
            60_000L, tickIntent(c, PendingIntent.FLAG_UPDATE_CURRENT)!!)
    }

    /** Sets the tick again when it is gone, as after a reboot or cancelTick. */
    fun ensureLiveTicks(c: Context) {
        if (tickIntent(c, PendingIntent.FLAG_NO_CREATE) == null) scheduleTick(c)
    }

    fun cancelTick(c: Context) {
        val pi = tickIntent(c, PendingIntent.FLAG_NO_CREATE) ?: return
        (c.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pi)
        pi.cancel()
    }

    fun refreshAll(c: Context) {
        val mgr = AppWidgetManager.getInstance(c)
        for (id in idsOf(c, ClockWidgetProvider::class.java)) ClockWidgetProvider.render(c, mgr, id)
        for (id in idsOf(c, DateWidgetProvider::class.java)) DateWidgetProvider.render(c, mgr, id)
        for (id in idsOf(c, DialWidgetProvider::class.java)) DialWidgetProvider.render(c, mgr, id)
        MmCalWidget.refreshAll(c)
    }
}

/** Opens MainActivity, as the clock widget's own tap intent does, under the given request code. */
fun openAppIntent(c: Context, code: Int): PendingIntent = PendingIntent.getActivity(c, code,
    Intent(c, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
