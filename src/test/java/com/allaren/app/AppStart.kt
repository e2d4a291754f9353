/*
 * Prints rather than asserts. start makes the widgets through the shadow AppWidgetManager, builds
 * MainActivity through its full setup lifecycle, and walks each resulting view tree with texts to
 * list the words shown. The insertion-ordered map keeps the printed widget lines in the order the
 * widgets were created.
 */
package com.allaren.app

import android.appwidget.AppWidgetManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README): Robolectric stands in for the device and its home screen. It
 * places one widget of each kind, opens MainActivity and prints what each shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * Collects non-blank TextView text depth-first in child order; a view that is not VISIBLE
     * drops its whole subtree, so hidden rows never print.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun start() {
        val c = RuntimeEnvironment.getApplication()
        // Later updates rebuild each widget's view from its RemoteViews instead of reapplying onto
        // the old tree, so getViewFor shows what the last render produced.
        val mgr = shadowOf(AppWidgetManager.getInstance(c)).apply { setAlwaysRecreateViewsDuringUpdate(true) }
        val ids = linkedMapOf(
            "clock" to mgr.createWidget(ClockWidgetProvider::class.java, R.layout.wg_wide_dk),
            "date" to mgr.createWidget(DateWidgetProvider::class.java, R.layout.wgd_date),
            "dial" to mgr.createWidget(DialWidgetProvider::class.java, R.layout.wgd_dial_dk),
            "Myanmar week" to mgr.createWidget(MmCalWeekWidgetProvider::class.java, R.layout.wmc_week),
            "Myanmar month" to mgr.createWidget(MmCalMonthWidgetProvider::class.java, R.layout.wmc_month))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("MainActivity shows: " + texts(activity.window.decorView).joinToString(" | "))
        for ((name, id) in ids) println("$name widget shows: " + texts(mgr.getViewFor(id)).joinToString(" | "))
    }
}
