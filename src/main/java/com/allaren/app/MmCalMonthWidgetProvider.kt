/*
 * Drives the home-screen month widget. Every update or size change redraws the given widgets
 * through MmCalWidget.renderMonth, and every update also schedules WidgetStore's ticks. Deleted
 * ids are passed to MmCalWidget.forget, and each broadcast goes to MmCalWidget.handle first.
 */
package com.allaren.app

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle

class MmCalMonthWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, mgr: AppWidgetManager, ids: IntArray) {
        for (id in ids) MmCalWidget.renderMonth(context, mgr, id, true)
        WidgetStore.scheduleTick(context)
        WidgetStore.ensureLiveTicks(context)
    }

    override fun onAppWidgetOptionsChanged(context: Context, mgr: AppWidgetManager, id: Int, newOptions: Bundle?) {
        MmCalWidget.renderMonth(context, mgr, id, true)
    }

    override fun onDeleted(context: Context, ids: IntArray) = MmCalWidget.forget(ids)

    override fun onDisabled(context: Context) {
        // The tick is cancelled only when WidgetStore lists no widget ids.
        if (WidgetStore.ids(context).isEmpty()) WidgetStore.cancelTick(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts that MmCalWidget.handle does not consume go to AppWidgetProvider, which
        // dispatches them to the update, options, delete and disable callbacks above.
        if (!MmCalWidget.handle(context, intent)) super.onReceive(context, intent)
    }
}
