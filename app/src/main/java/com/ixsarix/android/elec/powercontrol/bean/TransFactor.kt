/*
 * One power-factor sample, holding the total and the phase A, B and C readings with their report
 * time, offered to a line chart where names and values pair by index, so index 0 is the total.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 功率因数数据
 */
class TransFactor : LineChartDataSet {

    @SerializedName("FACTOR")
    var factor: Float? = null
    @SerializedName("F_A")
    var factorA: Float? = null
    @SerializedName("F_B")
    var factorB: Float? = null
    @SerializedName("F_C")
    var factorC: Float? = null
    @SerializedName("REPORT_DATE")
    var time: String? = null
    /**
     * The getter ignores the stored empty string and reformats time on each read, so a null time
     * throws.
     */
    @Expose
    var simpleTime: String = ""
        get() = DateUtil.getDateXAxis(time!!)

    override val firstText: String get() {
        return time?:""
    }

    /**
     * A fresh array is built on every read, and any null reading throws here.
     */
    override val values: FloatArray get() {
        val arr = FloatArray(4)
        arr[0] = factor!!
        arr[1] = factorA!!
        arr[2] = factorB!!
        arr[3] = factorC!!
        return arr
    }

    override val names: Array<String> get() {
        return arrayOf("总", " A", " B", " C")
    }
}
