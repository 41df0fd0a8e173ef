/*
 * Shows one transformer's load for a selected time. A date helper reports either a real-time pick
 * or a day/month range. The activity saves that choice in sTime, eTime and timeType, then calls
 * the matching API. Each result fills a summary table from table3 and the line chart. loadData
 * repeats the last saved request and does nothing until a time has been picked.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseTransActivity
import com.ixsarix.android.elec.powercontrol.bean.LoadSummary
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.bean.TransLoadTable
import com.ixsarix.android.elec.powercontrol.common.DatePickerHelper
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_trans_load.*

/**
 * 变压器·负荷
 */
class TransLoadActivity : BaseTransActivity() {

    // Stays null until the picker reports a time, which keeps loadData from issuing any request
    // before then.
    var sTime: String? = null
    var eTime: String? = null
    var timeType: String? = TimeType.REAL_TIME
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_load)
        initData()
    }

    override fun loadData() {
        if (sTime != null) {
            // A real-time choice sends only the start time; any other type sends the start, the
            // optional end and the type to the day/month query.
            if (TimeType.REAL_TIME == timeType) {
                loadRealTimeData(sTime!!)
            } else {
                loadDayOrMonthData(sTime!!, eTime, timeType!!)
            }
        }
    }

    private fun loadDayOrMonthData(startTime: String, endTime: String?, timeType: String) {
        RxUtil.subscribe(api.getTransDayOrMonthLoad(timeType, companyId, transNo, startTime, endTime),
                this) { data ->
            fillTableData(data.table3)
            // Day/month results chart table1, while real-time results are charted whole by
            // ChartUtil.
            fillDayOrMonthChart(data.table1)
        }
    }

    private fun fillDayOrMonthChart(list: List<LoadSummary>?) {
        // The chart is reset before the empty check, so an empty result leaves a blank chart
        // instead of the previous series.
        lineChart.clear()
        lineChart.fitScreen()
        if (list!!.size == 0) return
        // The x value is truncated to an index into this result's list, so x = 2.0 shows
        // list[2].time, and any index past the end shows an empty label.
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
                val index = value.toInt()
                return if (index < list.size) {
                    list[index].time
                } else ""
            }
        }
        lineChart.data = ChartUtil.createLineData(list)
        lineChart.animateXY(500, 500)
    }

    private fun fillTableData(data: TransLoadTable?) {
        // A missing table leaves the previous values shown.
        if (data == null) return
        tv_max_load.setText(data.loadMax)
        tv_max_date.setText(data.maxDate)
        tv_min_load.setText(data.loadMin)
        tv_min_date.setText(data.minDate)
        tv_pvd_value.setText(data.pvdValue)
        tv_pvr_value.setText(data.pvrValue)
        tv_load_rate.setText(data.loadRate)
        tv_avg_load.setText(data.avgLoad)
    }

    private fun loadRealTimeData(time: String) {
        // The same time is passed as both start and end of the real-time query.
        RxUtil.subscribe(api.getTransRealTimeLoad(timeType!!, companyId, transNo, time, time), this) { data ->
            fillTableData(data.table3)
            ChartUtil.fillRealTimeLoadLineChart(data, lineChart, time)
        }
    }

    override fun initData() {
        super.initData()
        setNavTitle("变压器·负荷")
        ChartUtil.initBarLineChart(lineChart, "负荷kW")
        DatePickerHelper(this, v_time_query, tabLayout)
                .realTimeCall { time ->
                    sTime = time
                    timeType = TimeType.REAL_TIME
                    loadRealTimeData(time)
                }
                .dayOrMonthCall { startTime, endTime, timeType ->
                    sTime = startTime
                    eTime = endTime
                    // The qualifier is needed because the lambda parameter shadows the field.
                    this.timeType = timeType
                    loadDayOrMonthData(startTime, endTime, timeType)
                }
                .init()
    }
}
