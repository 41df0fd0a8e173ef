/*
 * Holds one row decoded by Gson, with each property bound through @SerializedName to an upper-case
 * JSON key.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

/**
 * 配电室列表
 */
class DistrRoomBean {
    @SerializedName("CODE_NO")
    var CODE_NO: String? = null
    @SerializedName("CP_ID")
    var CP_ID: String? = null
    @SerializedName("EQ_NAME")
    var EQ_NAME: String? = null
    @SerializedName("SITE_ID")
    var SITE_ID: String? = null
    /**
     * SUB_COUNT is kept as a nullable String like every other field, so a caller must parse it
     * before treating it as a number.
     */
    @SerializedName("SUB_COUNT")
    var SUB_COUNT: String? = null
    @SerializedName("SUB_ID")
    var SUB_ID: String? = null
    @SerializedName("SUB_NAME")
    var SUB_NAME: String? = null
}
