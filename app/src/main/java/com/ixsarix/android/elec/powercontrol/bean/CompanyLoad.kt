/*
 * Holds one load reading that Gson fills from the LOAD and LOAD_TIME keys, and shows it through
 * MarkerData as a two-line label: the load in kW, then the time formatted by
 * DateUtil.getDateTimeByMin.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.SerializedName

class CompanyLoad : MarkerData {
    @SerializedName("LOAD")
    var load: Float? = null

    @SerializedName("LOAD_TIME")
    var time: Float? = null

    override val firstText: String get() {
        TODO("not implemented")
    }

    /**
     * Throws if load is null; a missing time is formatted as 0.
     */
    override val text: String get() {
        return "负荷：" + load!! + "kW" + "\n时间：" + DateUtil.getDateTimeByMin(time ?: 0f)
    }

}
