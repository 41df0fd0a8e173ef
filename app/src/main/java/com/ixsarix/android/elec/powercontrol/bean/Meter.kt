/*
 * A selectable meter item filled by Gson. name and id pass through meterName and meterId, which
 * must be non-null when they are read, and the icon is always the same drawable.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.R
import com.google.gson.annotations.SerializedName

import java.io.Serializable

//电表
open class Meter : MonitorSelectItem, Serializable {
    override val name: String
        get() = meterName!!
    override val id: String
        get() = meterId!!
    @SerializedName("METER_ID")
    var meterId: String? = null
    @SerializedName("METER_NAME")
    var meterName: String? = null
    override val icon: Int
        get() = R.drawable.icon_list_xl
}
