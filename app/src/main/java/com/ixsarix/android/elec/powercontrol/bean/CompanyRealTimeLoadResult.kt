/*
 * Adds table3 max/min load data to the fields inherited from RealTimeLoadResult.
 */
package com.ixsarix.android.elec.powercontrol.bean

class CompanyRealTimeLoadResult : RealTimeLoadResult() {
    var table3: CompanyLoadMaxMin? = null
}
