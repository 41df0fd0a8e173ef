/*
 * Gson mapping for one point's settings, pairing a code and name with minimum, alarm and maximum
 * values, all stored as nullable strings.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class ElectricalFireTable2 {
    @SerializedName("PointCode")
    var code: String? = null
    @SerializedName("MinValue")
    var minValue: String? = null
    @SerializedName("AlarmValue")
    var alarmValue: String? = null
    @SerializedName("MaxValue")
    var maxValue: String? = null
    @SerializedName("PointName")
    var name: String? = null

}
