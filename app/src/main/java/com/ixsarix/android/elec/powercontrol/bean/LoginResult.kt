/*
 * Adds a UserInfo object, read from the UserInfo key, to BaseResult's fields.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

class LoginResult : BaseResult() {

    @SerializedName("UserInfo")
    var userInfo: UserInfo? = null
}
