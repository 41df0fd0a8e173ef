/*
 * Holds one timestamped load reading as a single-series chart point labelled 负荷; the raw report
 * date ends the marker text and a shortened form labels the x axis.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoadDetail : LineChartDataSet {

    override val values: FloatArray
        get() = floatArrayOf(load?:0f)

    @SerializedName("REPORT_DATE")
    var reportDate: String? = null
    @SerializedName("LOAD")
    var load: Float? = null
    @Expose
    var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(reportDate!!)

    override val firstText: String
        get() = reportDate!!

    override val names: Array<String>
        get() = arrayOf<String>("负荷")

}
