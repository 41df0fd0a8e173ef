/*
 * Maximum and minimum load with the date of each, kept as nullable floats and date strings.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyLoadMaxMin{
    @SerializedName("LOAD_MAX")
    var max:Float?=null
    @SerializedName("LOAD_MIN")
    var min:Float?=null
    @SerializedName("MAX_DATE")
    var maxDate:String?=null
    @SerializedName("MIN_DATE")
    var minDate:String?=null
}
