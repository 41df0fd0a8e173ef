/*
 * Describes one statistics row, such as a maximum or minimum or the time it occurred, for the
 * three phases of a reading. type picks the quantity and ntType picks the statistic. Both must be
 * non-null and within range, or the name getters throw. columnTitle and tNames build their labels
 * from these two codes.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MonitorRealTimeTable : TableCellData, Serializable {
    @SerializedName(value = "F_A", alternate = arrayOf("I_A", "V_A")) var a: String? = null
    @SerializedName(value = "F_B", alternate = arrayOf("I_B", "V_B")) var b: String? = null
    @SerializedName(value = "F_C", alternate = arrayOf("I_C", "V_C")) var c: String? = null
    @SerializedName("NTTYPE") var ntType: Int? = null
    @SerializedName("TYPE") var type: Int? = null;
    @SerializedName("VALUE") var value : String? = null

    override val tValues: Array<String> get() {
        return arrayOf(a ?: "", b ?: "", c ?: "")
    }

    override val tNames: Array<String> get() {
        // Spaces pad each name. The length must match tValues, which is three.
        return arrayOf(" A相" + getTypeName() + " ", " B相" + getTypeName() + " ", " C相" + getTypeName() + " ")
    }

    override val columnTitle: String get() = getNtTypeName()

    fun getTypeName(): String {
        return when (type!!) {
            MonitorDataType.VOLTAGE -> "电压"
            MonitorDataType.CURRENT -> "电流"
            MonitorDataType.POWER_FACTOR -> "功率因数"
            else -> throw AssertionError("error type")
        }
    }

    fun getNtTypeName(): String {
        // For example, type 1 with ntType 1 gives the voltage label followed by the maximum label.
        // Codes 2 and 4 are time rows and leave out the type label.
        return when (ntType!!) {
            1 -> getTypeName() + "最大值"
            2 -> "最大值发生时间"
            3 -> getTypeName() + "最小值"
            4 -> "最小值发生时间"
            else -> throw AssertionError("error ntType")
        }
    }
}
