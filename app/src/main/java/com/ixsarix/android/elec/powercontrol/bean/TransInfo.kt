/*
 * Pairs a count with a numeric value, read from the COUNT and VALUE keys.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class TransInfo {

    @SerializedName("COUNT")
    var count: Int? = null

    @SerializedName("VALUE")
    var value: Float? = null
}
