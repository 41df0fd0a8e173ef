/*
 * One table row for a power-factor type, holding the highest and lowest factor and when each
 * occurred, with the numeric type code turned into a readable label.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 功率因数数据
 */
class TransFactorItem : TableCellData {

    @SerializedName("TYPE")
    var type: Int? = null
    /**
     * Recomputed from type on each read: 1 is the total and 2 to 4 are phases A to C, while any
     * other code or null gives an empty string.
     */
    @Expose
     var typeName: String = ""
        get() = when (type) {
            1 -> "总功率因数"
            2 -> "A相功率因数"
            3 -> "B相功率因数"
            4 -> "C相功率因数"
            else -> ""
        }

    @SerializedName("FACTOR_MAX")
    var factorMax: Float? = null
    @SerializedName("MAX_DATE")
    var maxDate: String? = null
    @SerializedName("FACTOR_MIN")
    var factorMin: Float? = null
    @SerializedName("MIN_DATE")
    var minDate: String? = null

    override val columnTitle: String get() {
        TODO("not implemented")
    }

    /**
     * Pairs by position with tNames. A null factor shows as the text "null", but a null date
     * throws.
     */
    override val tValues: Array<String> get() {
        return arrayOf(factorMax.toString() + "", maxDate!!, factorMin.toString() + "", minDate!!)
    }

    override val tNames: Array<String> get() {
        return arrayOf("功率因数最大值", "最大值发生时间", "功率因数最小值", "最小值发生时间")
    }
}
