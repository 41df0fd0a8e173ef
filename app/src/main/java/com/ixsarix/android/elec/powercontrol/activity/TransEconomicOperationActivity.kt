/*
 * Shows a transformer load-factor line chart that reloads whenever the date picker changes. The
 * picker callbacks store the chosen start time, end time and time type in fields, then call either
 * the real-time loader or the day/month loader. loadData reuses those fields to repeat the last
 * query. Both loaders call getTransLoadFactor through RxUtil and hand table1 to a chart method.
 * That method clears the chart, stops on an empty list, and maps each x index to a label taken
 * from the list.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseTransActivity
import com.ixsarix.android.elec.powercontrol.bean.LoadFactor
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.common.DatePickerHelper
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_trans_economic_operation.*

/**
 * 变压器经济运行
 */
class TransEconomicOperationActivity : BaseTransActivity() {

    // sTime stays null until a picker callback sets it, and loadData does nothing while it is
    // null.
    var sTime: String? = null
    var eTime: String? = null
    var timeType: String? = TimeType.REAL_TIME


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_economic_operation)
        initData()

    }

    override fun loadData() {
        sTime?.let {
            // Any time type other than REAL_TIME takes the day/month path with the stored eTime.
            if (TimeType.REAL_TIME == timeType)
                loadRealTimeData(it)
            else
                loadDayOrMonthData(it, eTime, timeType!!)
        }
    }

    private fun loadDayOrMonthData(sTime: String?, eTime: String?, timeType: String) {
        RxUtil.subscribe(api.getTransLoadFactor(timeType, companyId, transNo, sTime, eTime), this, {
            fillDayOrMonthChart(it.table1)
        })
    }

    private fun fillDayOrMonthChart(list: List<LoadFactor>?) {
        lineChart.fitScreen()
        lineChart.clear()

        // An empty list leaves the chart cleared, with no data or labels.
        if (list!!.size == 0) {
            return
        }
        lineChart.run {
            xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    // For example, with three items an x value of 2.0 labels as list[2].time,
                    // while 3.0 or a negative value gives an empty label; a null time also gives
                    // "".
                    if (value.toInt() in list.indices) {
                        return list[value.toInt()].time ?: ""
                    } else {
                        return ""
                    }
                }

            }
            lineChart.data = ChartUtil.createLineData(list)
            lineChart.animateXY(500, 500)
        }
    }

    private fun loadRealTimeData(sTime: String?) {
        // Real-time queries pass the same value as both start and end time.
        RxUtil.subscribe(api.getTransLoadFactor(timeType!!, companyId, transNo, sTime, sTime), this, {
            fillLineChart(it.table1)
        })
    }

    private fun fillLineChart(list: List<LoadFactor>?) {
        lineChart.clear()
        if (list!!.size == 0) {
            return
        }
        lineChart.run {
            data = ChartUtil.createLineData(list)
            xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    if (value.toInt() in list.indices) {
                        // Real-time labels use simpleDate, while the day/month chart uses time.
                        return list[value.toInt()].simpleDate
                    } else {
                        return ""
                    }
                }

            }
            lineChart.animateXY(500, 500)
            // Here the zoom is reset after the new data is set, whereas the day/month chart resets
            // it before clearing.
            lineChart.fitScreen()
        }
    }

    override fun initData() {
        super.initData()
        setNavTitle("变压器·经济运行")
        ChartUtil.initBarLineChart(lineChart, "")
        DatePickerHelper(this, v_time_query, tabLayout)
                .realTimeCall {
                    sTime = it
                    // Storing the type keeps a later loadData on the real-time path.
                    timeType = TimeType.REAL_TIME
                    loadRealTimeData(sTime)
                }
                .dayOrMonthCall { sTime, eTime, timeType ->
                    this.sTime = sTime
                    this.eTime = eTime
                    this.timeType = timeType
                    loadDayOrMonthData(sTime, eTime, timeType)
                }
                .init()
    }
}
