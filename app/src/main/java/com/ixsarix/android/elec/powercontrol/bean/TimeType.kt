package com.ixsarix.android.elec.powercontrol.bean

/**
 * The codes are Strings, so callers must compare text, not numbers.
 */
object TimeType {
    //日历史数据
    val DAY = "1"
    //月历史数据
    val MONTH = "2"
    //年历史数据
    val YEAR = "3"
    //实时数据
    val REAL_TIME = "4"
}
