/*
 * A transformer record mapped by Gson from TRANS_NAME and TRANS_NO and shown as a
 * MonitorSelectItem. It is also Serializable, so it can be passed whole.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.R
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Trans : MonitorSelectItem, Serializable {
    @SerializedName("TRANS_NAME")
    var transName: String? = null //变压器名称
    @SerializedName("TRANS_NO")
    var transNo: String? = null //变压器编号
    /**
     * Throws NullPointerException when TRANS_NO is null.
     */
    override val id: String
        get() = this.transNo!!
    override val name: String
        get() = this.transName!!

    override val icon: Int
        get() = R.drawable.icon_list_byq

}
