/*
 * Represents one decoded reading row and serves it both as a chart data set and as a table row.
 * The position field chooses which reading group values, names, tValues and tNames report: 0, 1, 2
 * or 3, with any other value giving empty arrays. The maxMap field holds per-code thresholds that
 * tValues reads through getTableValue. Both fields have to be set before these getters are used,
 * and maxMap must be non-null before tValues is read.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ElectricalFireTable1 : LineChartDataSet, TableCellData {
    var IA: Float? = null
    var UA: Float? = null
    var TA: Float? = null
    var IB: Float? = null
    var UB: Float? = null
    var TB: Float? = null
    var IC: Float? = null
    var UC: Float? = null
    var TC: Float? = null
    var TN: Float? = null
    var SI: Float? = null
    @SerializedName("CollectAddress")
    var collectAddress: String? = null
    @SerializedName("LineName")
    var lineName: String? = null
    @SerializedName("ReportDate")
    var reportDate: String? = null
    @Expose
    var position: Int = 0
    @Expose
    var maxMap: Map<String, Float>? = null

    /**
     * Compares a reading with the threshold stored under its code, using 0 when the code has no
     * entry. For example, IA 12.5 against a max of 10 returns the number wrapped in a red font
     * tag, while 8.0 returns "8.0". With no entry, any positive reading is marked red, and a null
     * maxMap throws.
     */
    private fun getTableValue(value: Float, code: String): String {
        val max = maxMap!![code] ?: 0f
        return if (value > max) {
            "<font color='red'>$value</font>"
        } else {
            value.toString() + ""
        }
    }

    /**
     * Null readings become 0f. The array length is 3, 3, 4 or 1 for positions 0 to 3, and each
     * element lines up with the entry at the same index in names.
     */
    override val values: FloatArray get() {
        return when (position) {
            0 -> {
                floatArrayOf(IA ?: 0f, IB ?: 0f, IC ?: 0f)
            }
            1 -> {
                floatArrayOf(UA ?: 0f, UB ?: 0f, UC ?: 0f)
            }
            2 -> {
                floatArrayOf(TA ?: 0f, TB ?: 0f, TC ?: 0f, TN ?: 0f)
            }
            3 -> {
                floatArrayOf(SI ?: 0f)
            }
            else -> floatArrayOf()
        }
    }

    /**
     * Series labels in the same order and count as values for each position.
     */
    override val names: Array<String> get() {
        return when (position) {
            0 -> arrayOf("A相", "B相", "C相")
            1 -> arrayOf("A相", "B相", "C相")
            2 -> arrayOf("A相", "B相", "C相", "N相")
            3 -> arrayOf("剩余电流")
            else -> arrayOf()
        }
    }

    /**
     * Suffix appended to every series label in tNames; it is empty for position 3 and for
     * out-of-range positions.
     */
    private val ext: String
        get() = when (position) {
            0 -> "电流"
            1 -> "电压"
            2 -> "温度"
            3 -> ""
            else -> ""
        }
    /**
     * Follows the same order and null-to-0 rule as values, but passes each reading through
     * getTableValue. This getter therefore throws if maxMap was never set, and it returns an empty
     * array for out-of-range positions.
     */
    override val tValues: Array<String>
        get() {
            val arr = ArrayList<String>()
            when (position) {
                0 -> {
                    arr.add(getTableValue(IA ?: 0f, "IA"))
                    arr.add(getTableValue(IB ?: 0f, "IB"))
                    arr.add(getTableValue(IC ?: 0f, "IC"))
                }
                1 -> {
                    arr.add(getTableValue(UA ?: 0f, "UA"))
                    arr.add(getTableValue(UB ?: 0f, "UB"))
                    arr.add(getTableValue(UC ?: 0f, "UC"))
                }
                2 -> {
                    arr.add(getTableValue(TA ?: 0f, "TA"))
                    arr.add(getTableValue(TB ?: 0f, "TB"))
                    arr.add(getTableValue(TC ?: 0f, "TC"))
                    arr.add(getTableValue(TN ?: 0f, "TN"))
                }
                3 -> {
                    arr.add(getTableValue(SI ?: 0f, "SI"))
                }
            }
            return arr.toTypedArray()
        }
    /**
     * Starts with two fixed headers, then adds each series label plus the ext suffix. For position
     * 2 this gives 2 + 4 = 6 headers, while tValues holds only the 4 readings.
     */
    override val tNames: Array<String>
        get() {
            val arr = mutableListOf("线路采集点", "上报时间")
            val ext = this.ext
            for (name in names) {
                arr.add(name + ext)
            }
            return arr.toTypedArray()
        }
    /**
     * Throws if lineName was missing from the payload.
     */
    override val columnTitle: String
        get() = lineName!!
    override val firstText: String
        get() = "上传时间：$reportDate"
}
