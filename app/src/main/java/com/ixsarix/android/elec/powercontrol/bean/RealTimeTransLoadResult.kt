/*
 * Extends the load result with a third table of type TransLoadTable.
 */
package com.ixsarix.android.elec.powercontrol.bean

class RealTimeTransLoadResult : RealTimeLoadResult() {
    var table3: TransLoadTable? = null
}
