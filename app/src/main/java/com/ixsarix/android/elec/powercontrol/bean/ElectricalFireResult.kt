/*
 * Extends BaseResult with three payloads whose JSON keys equal the property names table1, table2
 * and table3.
 */
package com.ixsarix.android.elec.powercontrol.bean

class ElectricalFireResult : BaseResult() {
    var table1: List<ElectricalFireTable1>? = null
    var table2: List<ElectricalFireTable2>? = null
    var table3: ElectricalFireTable3? = null

}
