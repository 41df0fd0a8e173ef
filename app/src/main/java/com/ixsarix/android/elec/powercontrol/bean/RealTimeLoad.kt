/*
 * Holds one load sample with its time and shows it as chart marker text.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.SerializedName

class RealTimeLoad : MarkerData {
    @SerializedName("LOAD1") var load: Float? = null
    @SerializedName("LOAD_TIME") var time: Float? = null

    override val firstText: String get() = ""
    /**
     * load must be non-null here, while a missing time is formatted as 0.
     */
    override val text: String get() = "负荷：${load!!}kW\n时间：${DateUtil.getDateTimeByMin(time ?: 0F)}"
}
