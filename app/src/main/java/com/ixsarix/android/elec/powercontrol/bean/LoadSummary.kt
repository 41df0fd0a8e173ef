/*
 * Carries the maximum, minimum and average load for one time and turns them into a three-series
 * chart point whose marker text adds a kW unit.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

/**
 * 负荷汇总
 */
class LoadSummary : LineChartDataSet {

    @SerializedName("LOAD1")
    var load1: Float? = null//最大值
    @SerializedName("LOAD2")
    var load2: Float? = null//最小值
    @SerializedName("LOAD3")
    var load3: Float? = null//平均值
    @SerializedName("LOAD_TIME")
    var time: String? = null

    override val firstText: String
        get() = time ?: ""

    override val values: FloatArray
        get() = floatArrayOf(load1!!, load2!!, load3!!)

    override val names: Array<String>
        get() = arrayOf<String>("最大值", "最小值", "平均值")

    /**
     * This overrides the default text only to add kW: loads 10, 2 and 5 give the lines 最大值：10.0kW,
     * 最小值：2.0kW and 平均值：5.0kW, followed by the time.
     */
    override val text: String
        get() {
            val sb = StringBuilder()
            names.forEachIndexed { index, s ->
                sb.append(s + "：" + values[index] + "kW\n")
            }
            sb.append(firstText)
            return sb.toString()
        }
}
