/*
 * Response with run-day data in table1 and a power list in table2, keyed by field name.
 */
package com.ixsarix.android.elec.powercontrol.bean

class CompanyPowerAndRunDay : BaseResult() {
    var table1: CompanyRunDay? = null
    var table2: List<Power>? = null
}
