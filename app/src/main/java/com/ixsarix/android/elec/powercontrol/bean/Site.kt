/*
 * A substation record mapped by Gson from SITE_ID and SITE_NAME and shown as a MonitorSelectItem.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.ixsarix.android.elec.powercontrol.R
import com.google.gson.annotations.SerializedName

/**
 * 站点
 */
class Site : MonitorSelectItem {
    @SerializedName("SITE_ID")
    var siteId: String? = null //变电站id
    @SerializedName("SITE_NAME")
    var siteName: String? = null //变电站名称

    /**
     * If SITE_ID was missing from the JSON, this getter throws NullPointerException.
     */
    override val id: String
        get() = this.siteId!!
    override val name: String
        get() = this.siteName!!

    override val icon: Int
        get() = R.drawable.icon_list_zd
}
