/*
 * A callback that receives the CompanyLine item that was chosen.
 */
package com.ixsarix.android.elec.powercontrol.bean

/**
 * 接口 ：电力线路选择
 */
interface LineItemSelectedListener {
    fun onItemSelected(item: CompanyLine)
}
