/*
 * Response with a power list in table1 and one power entry in table2.
 */
package com.ixsarix.android.elec.powercontrol.bean

class CompanyTotalPowerResult : BaseResult() {

    var table1: List<Power>? = null
    var table2: Power? = null
}
