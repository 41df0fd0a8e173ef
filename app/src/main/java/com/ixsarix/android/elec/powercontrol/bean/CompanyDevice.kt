/*
 * Device id and name pair, mapped from the DeviceID and DeviceName keys.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyDevice {
    @SerializedName("DeviceID")
    var id: String? = null

    @SerializedName("DeviceName")
    var name: String? = null
}
