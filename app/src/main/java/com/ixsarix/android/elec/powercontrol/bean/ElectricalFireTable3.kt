/*
 * Holds one line record parsed by Gson: line ID, line name and collection address, all as nullable
 * strings.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class ElectricalFireTable3 {
    @SerializedName("LineID")
    var lineId: String? = null
    @SerializedName("LineName")
    var lineName: String? = null
    @SerializedName("CollectAddress")
    var collectAddress: String? = null
}
