/*
 * Holds one report's energy readings, split into peak, tip, valley and total values. It formats
 * them as chart marker text and as x-axis date labels.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Power : MarkerData {
    @SerializedName("PEAK_POWER") var peakPower: Float? = null
    @SerializedName("REPORT_DATE") var reportDate: String? = null
    @SerializedName("TIP_POWER") var tipPower: Float? = null
    @SerializedName("TOTAL_POWER") var totalPower: Float? = null
    @SerializedName("TOTAL_Q") var totalQ: Float? = null
    @SerializedName("VALLEY_POWER") var valleyPower: Float? = null
    override val firstText: String get() = TODO("not implemented")
    /**
     * Needs both totalPower and reportDate, and a null in either throws when the marker text is
     * built.
     */
    override val text: String get() = "${totalPower!!}kWh\n${reportDate!!}"
    // Always derived from reportDate; a value set here is not read back.
    @Expose var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(reportDate!!)
}
