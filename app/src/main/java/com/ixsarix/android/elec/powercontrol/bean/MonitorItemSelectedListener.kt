/*
 * Callback that receives a chosen MonitorSelectItem through onItemSelected.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface MonitorItemSelectedListener {
    fun onItemSelected(item: MonitorSelectItem)
}
