/*
 * Holds a COUNT and VALUE pair, both as nullable strings.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class MeterInfo {

    @SerializedName("COUNT")
    var count: String? = null
    @SerializedName("VALUE")
    var value: String? = null
}
