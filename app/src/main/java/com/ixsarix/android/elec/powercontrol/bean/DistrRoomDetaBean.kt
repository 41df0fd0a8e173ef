/*
 * Holds one record decoded by Gson, with each property bound through @SerializedName to an
 * upper-case JSON key. Every value arrives as a nullable String, including numeric-looking ones
 * such as CAPACITY, CT_RATIO and the years. A value stays null when its key is absent from the
 * payload.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

/**
 * 低配电室变压器
 */
class DistrRoomDetaBean {
    @SerializedName("NO")
    var NO: String? = null
    @SerializedName("SUB_ID")
    var SUB_ID: String? = null
    @SerializedName("SUB_NAME")
    var SUB_NAME: String? = null
    @SerializedName("SITE_ID")
    var SITE_ID: String? = null
    @SerializedName("CP_ID")
    var CP_ID: String? = null
    @SerializedName("CT_RATIO")
    var CT_RATIO: String? = null
    @SerializedName("MODEL_NO")
    var MODEL_NO: String? = null
    @SerializedName("TRAN_FACTORY")
    var TRAN_FACTORY: String? = null
    @SerializedName("METER_MODEL")
    var METER_MODEL: String? = null
    @SerializedName("METER_FACTORY")
    var METER_FACTORY: String? = null
    @SerializedName("CAPACITY")
    var CAPACITY: String? = null
    @SerializedName("FACTORY_YEAR")
    var FACTORY_YEAR: String? = null
    @SerializedName("SWITCH_YEAR")
    var SWITCH_YEAR: String? = null
    /**
     * The serialized name must match the payload key character for character, or Gson leaves this
     * property null.
     */
    @SerializedName("SWITHC_MODEL")
    var SWITHC_MODEL: String? = null
    @SerializedName("SWITCH_FACTORY")
    var SWITCH_FACTORY: String? = null
    @SerializedName("SWITCH_NO")
    var SWITCH_NO: String? = null
}
