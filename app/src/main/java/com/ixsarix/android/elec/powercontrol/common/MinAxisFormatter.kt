/*
 * Formats chart axis values for MPAndroidChart by passing each float to DateUtil.getDateTimeByMin
 * and returning its text; the axis argument is ignored.
 */
package com.ixsarix.android.elec.powercontrol.common

import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * 以分为单位显示
 */
class MinAxisFormatter : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String = DateUtil.getDateTimeByMin(value)

}
