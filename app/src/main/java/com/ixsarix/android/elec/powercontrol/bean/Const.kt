/*
 * Holds the shared file name; readable everywhere, assignable only within Const.
 */
package com.ixsarix.android.elec.powercontrol.bean

object Const {
    var SHARED_FILE_NAME = "my_shared"
    private set

}
