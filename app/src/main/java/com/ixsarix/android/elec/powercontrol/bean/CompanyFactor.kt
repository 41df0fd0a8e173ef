/*
 * Factor reading per report date that supplies marker text through MarkerData.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyFactor : MarkerData {
    @SerializedName("FACTOR")
    var factor: Float? = null

    @SerializedName("REPORT_DATE")
    var reportDate: String? = null
    @SerializedName("TOTAL_Q")
    var totalQ: Float? = null
    @SerializedName("TOTAL_POWER")
    var totalPower: Float? = null

    override val firstText: String get() {
       // Throws NullPointerException if reportDate is null.
       return reportDate!!
    }

    override val text: String get() {
        // A null factor prints as "null"; factor 0.95 gives "0.95", a newline, then the date.
        return factor.toString() + "\n" + reportDate
    }
}
