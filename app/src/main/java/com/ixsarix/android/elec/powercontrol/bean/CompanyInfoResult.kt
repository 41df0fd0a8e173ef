/*
 * Response wrapper adding the CompanyInfo object to BaseResult's status fields.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class CompanyInfoResult : BaseResult() {
    @SerializedName("CompanyInfo")
    var company: CompanyInfo? = null
}
