/*
 * Holds one meter's maximum, minimum and average load at a report date and serves it both as a
 * chart point and as a table column. Each label array and each value array branches on whether min
 * is null, so all four stay the same length: two entries without min and three with it. For
 * example, max 8, min null and avg 5 give the values 8.0 and 5.0.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 电表负荷数据表责任类
 */
class MeterLoad : LineChartDataSet, MonitorLoadTableCellData {

    @SerializedName("REPORT_DATE")
    var reportDate: String? = null
    @SerializedName("LOAD_MAX")
    var max: Float? = null
    @SerializedName("LOAD_MIN")
    var min: Float? = null
    @SerializedName("METER_NAME")
    override var meterName: String? = null
    @SerializedName("METER_ID")
    override var meterId: String? = null
    @SerializedName("LOAD")
    var avg: Float? = null
    @Expose
    var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(reportDate!!)


    override val firstText: String
        get() = reportDate ?: ""

    override val names: Array<String>
        get() = if (min == null) arrayOf<String>("最大负荷", "平均负荷") else
            arrayOf<String>("最大负荷", "最小负荷", "平均负荷")

    override val values: FloatArray
        get() = if (min == null)
            floatArrayOf(max ?: 0f, avg ?: 0f)
        else
            floatArrayOf(max ?: 0f, min!!, avg ?: 0f)

    override val tValues: Array<String>
        get() {
            return if (min == null) {
                // Unlike values, which uses 0f, this prints a null max or avg as the text null.
                arrayOf(max.toString() + "", avg.toString() + "")
            } else {
                arrayOf(max.toString() + "", min.toString() + "", avg.toString() + "")
            }
        }

    override val tNames: Array<String>
        get() {
            return if (min == null) {
                arrayOf<String>("最大负荷kW", "平均负荷kW")
            } else {
                arrayOf<String>("最大负荷kW", "最小负荷kW", "平均负荷kW")
            }
        }
    override val columnTitle: String
        get() = meterName!!
}
