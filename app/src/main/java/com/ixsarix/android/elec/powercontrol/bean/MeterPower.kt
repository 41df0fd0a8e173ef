/*
 * Adds meter identity to the figures inherited from Power and renders them as a five-entry table
 * column titled by meterName, which must be non-null.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 电表电量责任类
 */
class MeterPower : Power(), TableCellData, Serializable {

    @SerializedName("METER_ID")
    var meterId: String? = null
    @SerializedName("METER_NAME")
    var meterName: String? = null

    override val tValues: Array<String>
        get() = arrayOf("$totalPower", "$peakPower", "$valleyPower", "$tipPower", totalQ.toString() + "")

    override val tNames: Array<String>
        get() = arrayOf<String>("有功总kWh", "有功峰kWh", "有功谷kWh", "有功尖kWh", "无功电量kVarh")

    override val columnTitle: String
        get() = meterName!!
}
