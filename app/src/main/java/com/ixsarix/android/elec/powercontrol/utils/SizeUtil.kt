/*
 * Screen metric helpers that fall back to the system resources when no context is given.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context
import android.content.res.Resources

object SizeUtil {
    fun dip2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, so 5 px.
        return (dp * density + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context?): Int {
        return (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels
    }
}
