/*
 * Day count as a float with its unit string, from the DAYS and UNIT keys.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyRunDay{
    @SerializedName("DAYS")
    var days:Float?=null
    @SerializedName("UNIT")
    var unit:String?=null
}
