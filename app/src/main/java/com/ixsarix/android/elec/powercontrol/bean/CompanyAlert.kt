/*
 * Alert record for a company meter, mapped by Gson: alert id, meter id and name, level, date and
 * content.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyAlert {
    @SerializedName("ALERT_ID")
    var alertId: String? = null

    @SerializedName("METER_ID")
    var meterId: String? = null

    @SerializedName("METER_NAME")
    var meterName: String? = null

    /**
     * Level arrives as a string code, not a number.
     */
    @SerializedName("ALERT_LEVEL")
    var alertLevel: String? = null

    @SerializedName("ALERT_DATE")
    var alertDate: String? = null

    @SerializedName("CONTENT")
    var content: String? = null

}
