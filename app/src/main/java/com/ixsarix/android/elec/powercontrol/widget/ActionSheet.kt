package com.ixsarix.android.elec.powercontrol.widget

/**
 * The bottom-menu callback. EquipmentAdapter implements it; nothing in the app builds or shows an
 * ActionSheet, so only the interface is here.
 */
class ActionSheet {
    interface MenuItemClickListener {
        fun onItemClick(itemPosition: Int)
    }
}
