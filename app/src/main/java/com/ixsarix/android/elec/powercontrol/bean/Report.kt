/*
 * Holds one report's file and HTML URLs, its id and its name. The percentage, error and
 * downloading fields track the report's download.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Report {
    @SerializedName("File_URL")
    var fileUrl: String? = null
    @SerializedName("Html_URL")
    var htmlUrl: String? = null
    @SerializedName("ID")
    var id: String? = null
    @SerializedName("Report_Name")
    var name: String? = null
    @Expose
    var percentage: Int = 0
    @Expose
    var error = false
    @Expose
    var downloading = false
}
