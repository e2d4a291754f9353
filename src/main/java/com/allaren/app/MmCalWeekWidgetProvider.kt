/*
 * Drives the week-view widget, drawing it with MmCalWidget.renderWeek. It shares the same
 * WidgetStore tick scheduling, MmCalWidget.forget cleanup and MmCalWidget.handle routing as the
 * month provider.
 */
package com.allaren.app

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle

class MmCalWeekWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        for (id in ids) MmCalWidget.renderWeek(context, mgr, id, true)
        WidgetStore.scheduleTick(context)
        WidgetStore.ensureLiveTicks(context)
    }

    override fun onAppWidgetOptionsChanged(context: Context, mgr: AppWidgetManager, id: Int, newOptions: Bundle?) {
        MmCalWidget.renderWeek(context, mgr, id, true)
    }

    override fun onDeleted(context: Context, ids: IntArray) = MmCalWidget.forget(ids)

    override fun onDisabled(context: Context) {
        // Disabling the last week widget cancels the tick only if WidgetStore still reports no
        // ids.
        if (WidgetStore.ids(context).isEmpty()) WidgetStore.cancelTick(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Intents that handle leaves unconsumed go to the base class, so onUpdate, onDeleted and
        // the other callbacks still run.
        if (!MmCalWidget.handle(context, intent)) super.onReceive(context, intent)
    }
}
