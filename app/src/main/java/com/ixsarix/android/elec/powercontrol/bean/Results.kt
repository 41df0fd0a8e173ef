/*
 * Holds common response fields read by Gson, where TotalCount and createtm map to differently
 * named properties.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

/**
 * 接口返回的result
 */
open class Results {
    /**
     * Stays 0 when the JSON omits it.
     */
    var result: Int = 0

    /**
     * 响应信息
     */
    var remark: String? = null


    /**
     * 总记录数
     */
    @SerializedName("TotalCount")
    var totalCount: Int? = 0

    /**
     * 时间
     */
    @SerializedName("createtm")
    var date: String? = null
}
