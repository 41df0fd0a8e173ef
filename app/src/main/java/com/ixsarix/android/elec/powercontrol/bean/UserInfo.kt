/*
 * User profile read from JSON keys, covering identity, contact numbers, company and department,
 * logo and role type, and every field stays null when its key is missing.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class UserInfo {

    @SerializedName("USER_ID")
    var userId: String? = null
    @SerializedName("USER_NAME")
    var name: String? = null
    @SerializedName("CODE")
    var code: String? = null
    /**
     * TEL and MB are separate numbers, and MB lands in phone, not tel.
     */
    @SerializedName("TEL")
    var tel: String? = null
    @SerializedName("MB")
    var phone: String? = null
    @SerializedName("CP_ID")
    var companyId: String? = null
    @SerializedName("CP_NAME")
    var companyName: String? = null
    @SerializedName("DEPT_ID")
    var deptId: String? = null
    @SerializedName("DEPT_NAME")
    var deptName: String? = null
    @SerializedName("LOGO")
    var logo: String? = null
    /**
     * The role arrives as an integer code.
     */
    @SerializedName("ROLETYPE")
    var roleType: Int? = null
}
