/*
 * Holds company power data decoded by Gson from the @SerializedName keys and converts it into
 * labelled FormItem rows for display through getItems.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

/**
 * 企业用电基本信息
 */
class ECompanyInfo {

    @SerializedName("TELMAN")
    var main: String? = null
    @SerializedName("SUPPLY_V")
    var supplyV: String? = null
    @SerializedName("TEL")
    var tel: String? = null
    @SerializedName("TRANS_COUNT")
    var transCount: String? = null
    @SerializedName("CAPACITY_VALUE")
    var value: String? = null
    @SerializedName("CAPACITY_VALUE1")
    var value1: String? = null

    /**
     * Returns six FormItems in a fixed display order and puts an empty string in place of each
     * null field; value1, from CAPACITY_VALUE1, is listed before value.
     */
    fun getItems(): Array<FormItem> {
        return arrayOf(
                FormItem("用电主管", main ?: ""),
                FormItem("联系电话", tel ?: ""),
                FormItem("合同容量", value1 ?: ""),
                FormItem("运行容量", value ?: ""),
                FormItem("供电电压", supplyV ?: ""),
                FormItem("变压器数量", transCount ?: "")
        )
    }
}
