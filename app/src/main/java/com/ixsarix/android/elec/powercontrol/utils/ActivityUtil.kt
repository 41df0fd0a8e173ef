package com.ixsarix.android.elec.powercontrol.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference

object ActivityUtil {
    /** The app's main activities, held weakly. */
    private val activities = ArrayList<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        activities.removeAll { it.get() == null }
        activities.add(WeakReference(activity))
    }

    /** True when some installed activity can handle the intent. */
    fun doesActivityExists(context: Context, intent: Intent): Boolean {
        return context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }
}
