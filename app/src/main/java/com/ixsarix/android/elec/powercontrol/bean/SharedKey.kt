/*
 * Keys for stored guide and login state; renaming a value loses data saved under the old key.
 */
package com.ixsarix.android.elec.powercontrol.bean

object SharedKey {
    val IS_GUIDED = "isGuided"
    val IS_LOGIN = "isLogin"
    val LOGIN_USER_INFO = "loginUserInfo"
    val LOGIN_USER_NAME = "loginUsername"
    val LOGIN_PASSWORD = "loginPassword"
}
