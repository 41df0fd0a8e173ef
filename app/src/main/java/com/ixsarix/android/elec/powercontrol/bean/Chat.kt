/*
 * Chat message record mapped by Gson from upper-case server keys, with two local flags for playing
 * and loading state.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Chat {
    @SerializedName("MSG_TYPE")
    var msgType: Int? = null
    @SerializedName("BUSINESS_TYPE")
    var businessType: Int? = null

    @SerializedName("INFO_TYPE")
    var infoType: Int? = null
    @SerializedName("INFO_CONTENT")
    var infoContent: String? = null
    @SerializedName("CREATE_DATE")
    var createDate: String? = null
    @SerializedName("RECO_TIME")
    var recoTime: String? = null

    /**
     * Expose has effect only if the Gson instance excludes fields without it; otherwise these
     * flags are serialized like any other field.
     */
    @Expose
    var playing: Boolean = false

    @Expose
    var loading: Boolean = false
}
