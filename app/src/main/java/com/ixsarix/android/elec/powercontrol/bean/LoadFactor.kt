/*
 * Holds one timestamped load-factor reading as a single-series chart point labelled 负荷率, with its
 * time used for the marker text and the x axis.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoadFactor : LineChartDataSet {

    @SerializedName("REPORT_DATE")
    var time: String? = null
    @SerializedName("LOAD_FACTOR")
    var loadFactor: Float? = null
    @Expose
    var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(time ?: "")

    override val firstText: String
        get() = time ?: ""

    override val names: Array<String>
        get() = arrayOf<String>("负荷率")

    override val values: FloatArray
        get() = floatArrayOf(loadFactor!!)
}
