/*
 * Response wrapping one TransInfo under the key TransInfo, null until set.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class TransInfoResult : BaseResult() {

    @SerializedName("TransInfo")
    var transInfo: TransInfo? = null
}
