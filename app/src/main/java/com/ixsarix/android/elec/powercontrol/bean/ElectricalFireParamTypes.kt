/*
 * Defines four parameter groups, each built from a label, a unit string and an array of channel
 * codes.
 */
package com.ixsarix.android.elec.powercontrol.bean

public val ELEC_FIRE_PARAM_TYPE = arrayOf(
    ElectricalFireParamType("电流", "mA", arrayOf("IA", "IB", "IC")),
    ElectricalFireParamType("电压", "V", arrayOf("UA", "UB", "UC")),
    ElectricalFireParamType("温度", "℃", arrayOf("TA", "TB", "TC", "TN")),
    ElectricalFireParamType("剩余电流", "mA", arrayOf("SI"))
)
