/*
 * Contract for a selectable entry with an id, a name and an icon.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface MonitorSelectItem {
    val id: String
    val name: String
    val icon: Int

}
