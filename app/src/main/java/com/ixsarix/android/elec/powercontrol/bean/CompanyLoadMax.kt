/*
 * Maximum load values for year, month and history, mapped from LOAD_MAX_Y, LOAD_MAX_M and
 * LOAD_MAX_H.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyLoadMax {
    @SerializedName("LOAD_MAX_Y")
    var year:Float?=null
    @SerializedName("LOAD_MAX_M")
    var month:Float?=null
    @SerializedName("LOAD_MAX_H")
    var history:Float?=null
}
