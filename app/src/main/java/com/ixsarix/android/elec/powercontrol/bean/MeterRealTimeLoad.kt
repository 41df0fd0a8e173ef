package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class MeterRealTimeLoad : MonitorLoadTableCellData {

    @SerializedName("METER_ID")
    override var meterId: String? = null
    @SerializedName("METER_NAME")
    override var meterName: String? = null
    @SerializedName("P_A")
    var pA: String? = null
    @SerializedName("P_B")
    var pB: String? = null
    @SerializedName("P_C")
    var pC: String? = null
    @SerializedName("REPORT_DATE")
    var reportDate: String? = null
    @SerializedName("TOTAL_POWER")
    var totalPower: String? = null
    @SerializedName("TOTAL_Q")
    var totalQ: String? = null

    /**
     * Every one of the five fields must be non-null, or this throws. The order must match
     * tNames entry by entry.
     */
    override val tValues: Array<String> get() = arrayOf(totalPower!!, totalQ!!, pA!!, pB!!, pC!!)

    override val tNames: Array<String> get() = arrayOf("总有功kW", "总无功kVar", "A相有功功率kW", "B相有功功率kW", "C相有功功率kW")
    /**
     * Throws if meterName was never set.
     */
    override val columnTitle: String get() = meterName!!
}
