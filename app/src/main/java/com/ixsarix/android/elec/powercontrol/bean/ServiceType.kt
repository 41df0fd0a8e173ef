/*
 * Describes one service entry with an image id, text fields and an extra name and content pair,
 * marked Serializable for Java serialization.
 */
package com.ixsarix.android.elec.powercontrol.bean

import java.io.Serializable

data class ServiceType(
    var imageId: Int,
    var title: String,
    var subTitle: String,
    var content: String,
    var extraName: String,//额外信息名字
    var extraContent: String//额外信息内容
) : Serializable
