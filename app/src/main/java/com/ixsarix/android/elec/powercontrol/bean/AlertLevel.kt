/*
 * Holds an alert level's name and code for display.
 */
package com.ixsarix.android.elec.powercontrol.bean

class AlertLevel{
    var name:String?=null
    var code:String?=null
    override fun toString(): String {
        // With no name set, shows a fixed all-alerts label instead.
        return name?:"全部报警"
    }
}
