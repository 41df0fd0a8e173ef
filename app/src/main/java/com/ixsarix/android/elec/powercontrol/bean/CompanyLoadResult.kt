/*
 * Response with load summaries, max loads and max/min loads; with no SerializedName, JSON keys are
 * table1 to table3.
 */
package com.ixsarix.android.elec.powercontrol.bean

class CompanyLoadResult : BaseResult() {
    var table1: List<LoadSummary>? = null
    var table2: CompanyLoadMax? = null
    var table3: CompanyLoadMaxMin? = null
}
