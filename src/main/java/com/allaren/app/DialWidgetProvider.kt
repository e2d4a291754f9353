/*
 * Renders the analog dial widget: a themed card, a dial image, a tinted dot and, on API 31 and
 * above, tinted hour, minute and second hands. The layout variant is picked from the brightness of
 * the hour-hand colour. The dial image is the stored bitmap if ClockWidgetProvider.loadDial
 * returns one, else a fallback drawn from theme colours. Lifecycle callbacks match the date
 * widget: render each id, schedule ticks, and route broadcasts through MmCalWidget.handle first.
 */
package com.allaren.app

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews

/**
 * Analog dial widget: the stored dial bitmap (or a drawn fallback) on the
 * themed card, with hands tinted from the theme.
 */
class DialWidgetProvider : AppWidgetProvider() {

    companion object {
        fun render(c: Context, mgr: AppWidgetManager, id: Int) {
            try {
                val js = WidgetStore.json(c)
                val t = WTheme(c, js)
                // A luminance above 0.6 selects the light layout and anything else the dark one.
                val light = ClockWidgetProvider.lum(t.hourC) > 0.6
                val v = RemoteViews(c.packageName,
                    if (light) R.layout.wgd_dial_lt else R.layout.wgd_dial_dk)

                v.setInt(R.id.wg_card, "setColorFilter", t.card)
                v.setInt(R.id.wg_card, "setImageAlpha", 222)

                val bmp = ClockWidgetProvider.loadDial(c)
                v.setImageViewBitmap(R.id.wg_dial,
                    bmp ?: ClockWidgetProvider.fallbackDial(t.face, t.ring, t.tick, t.hand, t.myNum))
                v.setInt(R.id.wg_dot, "setColorFilter", t.dotC)

                // Hands (API 31+): hour/minute in the chosen style and theme colours,
                // second hand tinted with the dot colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // A missing JSON or missing "handStyle" falls back to "baton". handRes is
                    // passed true for the hour hand and false for the minute hand.
                    val style = js?.optString("handStyle", "baton") ?: "baton"
                    v.setIcon(R.id.wg_analog, "setHourHand",
                        Icon.createWithResource(c, ClockWidgetProvider.handRes(style, true)).setTint(t.hourC))
                    v.setIcon(R.id.wg_analog, "setMinuteHand",
                        Icon.createWithResource(c, ClockWidgetProvider.handRes(style, false)).setTint(t.minC))
                    v.setIcon(R.id.wg_analog, "setSecondHand",
                        Icon.createWithResource(c, R.drawable.wgd_s_hand).setTint(t.dotC))
                }

                v.setOnClickPendingIntent(R.id.wg_root, openAppIntent(c, 1007))
                // Reached only if nothing above threw; a failure leaves the widget as it was and
                // is logged.
                mgr.updateAppWidget(id, v)
            } catch (e: Exception) { Log.w("AllaRen", "dial widget render failed", e) }
        }
    }

    override fun onUpdate(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        ids.forEach { render(context, mgr, it) }
        // Ticks are rescheduled on every update broadcast.
        WidgetStore.scheduleTick(context)
        WidgetStore.ensureLiveTicks(context)
    }
    override fun onAppWidgetOptionsChanged(context: Context, mgr: AppWidgetManager, id: Int, newOptions: Bundle?) { render(context, mgr, id) }
    override fun onDisabled(context: Context) { if (WidgetStore.ids(context).isEmpty()) WidgetStore.cancelTick(context) }
    override fun onReceive(context: Context, intent: Intent) { if (!MmCalWidget.handle(context, intent)) super.onReceive(context, intent) }
}
