/*
 * Wraps a BaseResult with two lists of RealTimeLoad samples.
 */
package com.ixsarix.android.elec.powercontrol.bean

open class RealTimeLoadResult : BaseResult() {
    var table1: List<RealTimeLoad>? = null
    var table2: List<RealTimeLoad>? = null
}
