/*
 * Holds one meter's per-phase reading at one report time and serves it both as a table column and
 * as a line chart data set. Gson fills a, b and c from whichever of the F_, I_ or V_ keys the
 * response carries, so one class covers power factor, current and voltage rows. The caller must
 * set dataType to say which of these a row holds before the table labels are read.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MonitorRealTimeData : Meter(), TableCellData, LineChartDataSet, Serializable {
    @SerializedName(value = "F_A", alternate = arrayOf("I_A", "V_A")) var a: Float? = null
    @SerializedName(value = "F_B", alternate = arrayOf("I_B", "V_B")) var b: Float? = null
    @SerializedName(value = "F_C", alternate = arrayOf("I_C", "V_C")) var c: Float? = null
    @SerializedName("FACTOR") var factor: String? = null
    @SerializedName("REPORT_DATE") var reportDate: String? = null

    // Always derived from reportDate; a value set here is not read back.
    @Expose
    var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(reportDate ?: "")

    /**
     * Stays -1 until a caller sets it. While it is -1, getDataTypeName and tNames throw.
     */
    @Expose var dataType = -1

    override val text: String get() = super<LineChartDataSet>.text
    override val firstText: String get() = reportDate ?: ""

    /**
     * A missing phase stays null in the fields, but here it becomes 0, so the chart plots it as a
     * zero point.
     */
    override val values: FloatArray get() {
        return floatArrayOf(a ?: 0F, b ?: 0F, c ?: 0F)
    }

    override val names: Array<String> get() = arrayOf("A相", "B相", "C相")

    fun getDataTypeName(): String {
        return when (dataType) {
            MonitorDataType.VOLTAGE -> "电压"
            MonitorDataType.CURRENT -> "电流"
            MonitorDataType.POWER_FACTOR -> "功率因数"
            else -> throw AssertionError("error data type")
        }
    }

    override val columnTitle: String get() = meterName!!
    /**
     * Power factor rows put the total factor first, giving four entries instead of three. A null
     * phase becomes the text "null" here.
     */
    override val tValues: Array<String> get() =
            if (dataType == MonitorDataType.POWER_FACTOR) arrayOf("" + factor, "" + a, "" + b, "" + c)
            else arrayOf("" + a, "" + b, "" + c)

    /**
     * Must keep the same length and order as tValues for the same dataType.
     */
    override val tNames: Array<String> get() =
            if (dataType == MonitorDataType.POWER_FACTOR) arrayOf("总功率因数", "A相" + getDataTypeName(), "B相" + getDataTypeName(), "C相" + getDataTypeName())
            else arrayOf("A相" + getDataTypeName(), "B相" + getDataTypeName(), "C相" + getDataTypeName())
}
