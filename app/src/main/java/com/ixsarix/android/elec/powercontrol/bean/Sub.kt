/*
 * A bay record mapped by Gson from SUB_NAME and SUB_NO and shown as a MonitorSelectItem.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.R
import com.google.gson.annotations.SerializedName

/**
 * 间隔
 */
class Sub : MonitorSelectItem {
    @SerializedName("SUB_NAME")
    var subName: String? = null //间隔名称
    @SerializedName("SUB_NO")
    var subNo: String? = null //间隔编号

    /**
     * The id comes from SUB_NO, not from the name, and it throws if SUB_NO was missing.
     */
    override val id: String
        get() = this.subNo!!
    override val name: String
        get() = this.subName!!

    override val icon: Int
        get() = R.drawable.icon_list_pdf
}
