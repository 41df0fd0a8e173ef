package com.ixsarix.android.elec.powercontrol.widget

import android.view.View
import android.view.ViewGroup

/** Supplies VHTableView with a header row (one view per column) and content cells. */
interface VHBaseAdapter {
    fun getContentRows(): Int
    fun getContentColumn(): Int
    fun getTitleView(columnPosition: Int, parent: ViewGroup?): View
    fun getTableCellView(contentRow: Int, contentColum: Int, view: View?, parent: ViewGroup?): View
    fun getItem(contentRow: Int): Any?
    fun OnClickContentRowItem(row: Int, convertView: View?)
}
