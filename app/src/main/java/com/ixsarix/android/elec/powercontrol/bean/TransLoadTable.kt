/*
 * Load statistics kept as the strings received: maximum and minimum with their times, the average,
 * the load rate, and the PVR_VALUE and PVD_VALUE figures.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class TransLoadTable {

    /**
     * Every field is a String, so callers must parse it before arithmetic, and a missing key
     * leaves it null.
     */
    @SerializedName("LOAD_MAX")
    var loadMax: String? = null
    @SerializedName("MAX_DATE")
    var maxDate: String? = null
    @SerializedName("LOAD_MIN")
    var loadMin: String? = null
    @SerializedName("MIN_DATE")
    var minDate: String? = null
    @SerializedName("AVG_LOAD")
    var avgLoad: String? = null

    @SerializedName("PVR_VALUE")
    var pvrValue: String? = null

    @SerializedName("PVD_VALUE")
    var pvdValue: String? = null

    @SerializedName("LOAD_RATE")
    var loadRate: String? = null
}
