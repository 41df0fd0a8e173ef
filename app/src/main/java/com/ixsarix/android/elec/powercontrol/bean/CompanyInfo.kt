/*
 * Company profile mapped by Gson, turned by getItems into labeled FormItem rows for display in a
 * fixed order.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyInfo {
    @SerializedName("CP_NO")
    var no: String? = null

    @SerializedName("NAME")
    var name: String? = null

    @SerializedName("ISGROUP")
    var group: String? = null

    @SerializedName("ADDRESS")
    var address: String? = null

    @SerializedName("QUALITY")
    var quality: String? = null

    /**
     * Kept as a string; its label states the value is counted in units of ten thousand.
     */
    @SerializedName("YEAR_VALUE")
    var yearValue: String? = null

    /**
     * Not shown by getItems, which uses payTypeName instead.
     */
    @SerializedName("PAY_TYPE")
    var payType: String? = null

    @SerializedName("PAY_TYPE_NAME")
    var payTypeName: String? = null

    @SerializedName("COMPANYPERSON")
    var companyPerson: String? = null

    @SerializedName("PERSONTEL")
    var tel: String? = null


    /**
     * Builds nine rows whose labels are fixed Chinese strings. Every field except payType must be
     * non-null, since each !! throws NullPointerException on a null value.
     */
    fun getItems(): Array<FormItem> {
        return arrayOf(
                FormItem("企业编号", no!!),
                FormItem("企业名称", name!!),
                FormItem("集团用户", group!!),
                FormItem("单位地址", address!!),
                FormItem("企业性质", quality!!),
                FormItem("年产值（万）", yearValue!!),
                FormItem("付费性质", payTypeName!!),
                FormItem("法人代表", companyPerson!!),
                FormItem("联系电话", tel!!)
        )
    }
}
