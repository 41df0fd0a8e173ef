/*
 * Line id and name pair, mapped from the LineID and LineName keys.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyLine {
    @SerializedName("LineID")
    var id:String?=null
    @SerializedName("LineName")
    var name:String?=null
}
