/*
 * Response wrapping one VersionInfo read from the key spelled VerSionInfo.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class VersionInfoResult : BaseResult() {
    @SerializedName("VerSionInfo")
    var versionInfo: VersionInfo? = null
}
