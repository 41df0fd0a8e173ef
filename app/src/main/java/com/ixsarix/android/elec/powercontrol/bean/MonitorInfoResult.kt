/*
 * Wraps a BaseResult with the meter details read from the MeterInfo key.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class MonitorInfoResult : BaseResult() {
    @SerializedName("MeterInfo") var meterInfo: MeterInfo? = null
}
