/*
 * Holds integer result codes; several reuse one value, so a bare number does not identify its
 * constant.
 */
package com.ixsarix.android.elec.powercontrol.bean

object ResultCode {
    val QUERY = 100
    val COMPANY_SELECT = 200
    val GUIDE_FINISHED = 300
    val LOGIN = 400

    /**
     * Equals QUERY and TO_LOGIN, so comparisons cannot tell these three apart.
     */
    val TRANS_SELECTED = 100
    val EXIT = 99

    val TO_LOGIN = 100

    val REAL_TIME_ALERT_PROCESSED = 200
}
