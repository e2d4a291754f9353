/*
 * The launcher screen that every widget tap opens. It shows the app's name and sets going what the
 * app runs by itself: the chime schedule and a refresh of the placed widgets.
 */
package com.allaren.app

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.app_name) })
        ChimeReceiver.schedule(this)
        WidgetStore.refreshAll(this)
    }
}
