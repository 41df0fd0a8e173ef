/*
 * Parses optional text to a Float, treating null or empty as zero.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.text.TextUtils

object DataUtil {
    fun parseFloat(value: String?): Float {
        return if (TextUtils.isEmpty(value)) 0F else value!!.toFloat()
    }
}
