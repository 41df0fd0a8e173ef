/*
 * Carries reading rows in table1 and their statistics rows in table2.
 */
package com.ixsarix.android.elec.powercontrol.bean

class MonitorRealTimeDatialResult : BaseResult() {
    var table1: List<MonitorRealTimeData>? = null
    var table2: List<MonitorRealTimeTable>? = null
}
