/*
 * Extends BaseResult with the company object read from the ECompanyInfo key.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class ECompanyInfoResult : BaseResult() {
    @SerializedName("ECompanyInfo")
    var eCompany: ECompanyInfo? = null
}
