/*
 * Holds one meter's equipment record, which Gson fills from upper-case keys, and derives a display
 * label from its collecting state.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Equipment {

    @SerializedName("METER_ID")
    var id: String? = null
    @SerializedName("IS_COLLECT")
    var state: Int? = null
    /**
     * Only a state of exactly 1 gives 运行; null, 0 or any other value gives 停止.
     */
    val stateName: String
        get() = if (state == null || state != 1) "停止" else "运行"

    @SerializedName("CREATE_DATE")
    var date: String? = null
    @SerializedName("METER_NAME")
    var name: String? = null
    @SerializedName("METER_NO")
    var no: String? = null
    @Expose
    var showOperation: Boolean = false
}
