/*
 * Describes a table column as a title plus two string arrays, tNames and tValues.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface TableCellData {
    val columnTitle: String
    val tNames: Array<String>
    val tValues: Array<String>
}
