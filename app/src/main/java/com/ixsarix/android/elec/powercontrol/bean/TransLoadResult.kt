/*
 * Holds a list of LoadSummary rows in table1 and one TransLoadTable in table3.
 */
package com.ixsarix.android.elec.powercontrol.bean

/**
 * 变压器负载率数据
 */
class TransLoadResult : BaseResult() {

    var table1: MutableList<LoadSummary>? = null
    var table3: TransLoadTable? = null
}
