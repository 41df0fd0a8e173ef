/*
 * Serializable company entry with id, name, logo and agent id from Gson keys, plus a local select
 * flag.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Company : Serializable {
    @SerializedName("CP_ID")
    var cpId: String?=null
    @SerializedName("NAME")
    var name: String?=null
    @SerializedName("LOGO")
    var logo: String?=null
    @SerializedName("AGENT_ID")
    var agentId: String?=null
    /**
     * Defaults to false and is not filled from any of the server keys.
     */
    @Expose
    var select: Boolean = false
}
