/*
 * Same shape as TableCellData, but its members have different names, so one class can implement
 * both.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface TableCellData2 {
    val columnTitle2: String
    val tNames2: Array<String>
    val tValues2: Array<String>
}
