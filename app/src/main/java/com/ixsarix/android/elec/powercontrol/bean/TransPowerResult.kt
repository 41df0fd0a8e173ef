/*
 * Power response, where table1 is a list of Power entries and table2 a single Power.
 */
package com.ixsarix.android.elec.powercontrol.bean

class TransPowerResult :BaseResult(){

    var table1: List<Power>?=null
    var table2: Power?=null
}
