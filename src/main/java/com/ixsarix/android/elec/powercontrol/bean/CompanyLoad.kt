package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.google.gson.annotations.SerializedName

class CompanyLoad : MarkerData {
    @SerializedName("LOAD")
    var load: Float? = null

    @SerializedName("LOAD_TIME")
    var time: Float? = null

    override fun getFirstText(): String {
        TODO("not implemented")
    }

    /**
     * Throws if load is null; a missing time is formatted as 0.
     */
    override fun getText(): String {
        return "负荷：" + load!! + "kW" + "\n时间：" + DateUtil.getDateTimeByMin(time ?: 0f)
    }

}
