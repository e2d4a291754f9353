/*
 * Opens MainActivity with one date widget placed and checks its three effects: the app name as the
 * content view, exactly one chime alarm, and a widget rendered from the saved settings.
 */
package com.allaren.app

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test fun opensSetsChimeAndRefreshesWidgets() {
        val c = RuntimeEnvironment.getApplication()
        val mgr = shadowOf(AppWidgetManager.getInstance(c))
        val id = mgr.createWidget(DateWidgetProvider::class.java, R.layout.wgd_date)
        SettingsStore.saveRaw(c, """{"lang":"en","wk":[],"mo":[],"days":{}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("AllaRen", (activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).text)
        val alarms = shadowOf(c.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(1, alarms.count { shadowOf(it.operation).savedIntent.component?.className == ChimeReceiver::class.java.name })
        // With an empty "wk" list the weekday name is blank, so the text before the first number
        // is just ", ", which shows the widget read the saved English settings.
        assertEquals(", ", mgr.getViewFor(id).findViewById<TextView>(R.id.wg_date)!!.text.split(Regex("\\d+"))[0])
    }
}
