/*
 * Adds a meter id and name to the TableCellData table cell contract.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface MonitorLoadTableCellData : TableCellData {
    var meterId: String?
    var meterName: String?
}
