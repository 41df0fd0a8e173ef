/*
 * Tints the status bar according to the API level; below KitKat the call changes nothing.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarCompat {
    /** Colours the status bar; on KitKat a status-bar-high view of that colour is laid under it. */
    fun compat(activity: Activity, color: Int) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window ignores statusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the decor view draw under it, so the coloured view
            // added below shows through. Each call adds another such view.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val res = activity.resources
            // The height comes from the platform dimen; if that is not found, the view gets height
            // 0.
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            val bar = View(activity)
            bar.setBackgroundColor(color)
            (window.decorView as ViewGroup).addView(bar, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, if (id > 0) res.getDimensionPixelSize(id) else 0))
        }
    }
}
