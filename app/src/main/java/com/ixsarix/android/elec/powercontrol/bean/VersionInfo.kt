/*
 * Version update info, and without @SerializedName the JSON keys must match the property names
 * exactly.
 */
package com.ixsarix.android.elec.powercontrol.bean

class VersionInfo {

    var verCode: String?=null
    var changeInfo: String?=null
    var verFilePath: String?=null
    var must: Int?=null		//是否需要强制更新
    var frequency: Float? = null //更新频率

}
