/*
 * Callback that receives the CompanyDevice chosen when an item is selected.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface DeviceItemSelectedListener {
    fun onItemSelected(item:CompanyDevice)
}
