/*
 * Holds a tab's name and two drawable ids, rid and selectedRid, which the only constructor sets.
 */
package com.ixsarix.android.elec.powercontrol.bean

class TabItem {
    var rid: Int = 0
    var selectedRid: Int = 0
    var name: String

    constructor(rid: Int, selectedRid: Int, name: String) {
        this.rid = rid
        this.selectedRid = selectedRid
        this.name = name
    }
}
