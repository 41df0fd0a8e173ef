/*
 * Shows a meter's load over a day or month in an upper line chart, and loads a second, finer
 * series for a point into a lower chart when that point is selected. initData reads the company,
 * meter, time type and date from the intent and sets up both charts. loadData then fetches the
 * series through RxUtil and fills the upper chart, keeping the rows in loadList for the selection
 * listener and axis labels. The date picker and the meter chosen in MonitorQueryActivity both lead
 * back to loadData.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.LoadDetail
import com.ixsarix.android.elec.powercontrol.bean.MeterLoad
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList2
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import kotlinx.android.synthetic.main.activity_monitor_load_detail.*

import java.util.Calendar

/**
 * 负荷详情展示
 */
class MonitorLoadDetailActivity : BaseActivity() {

    /**
     * Set from intent extras in initData; reading them earlier throws. meterId is also replaced
     * when another meter is chosen.
     */
    lateinit var companyId: String
    lateinit var meterId: String
    lateinit var timeType: String

    /**
     * The date picker changes this and tv_date, and the text of tv_date is what gets sent as the
     * query date.
     */
    val date: Calendar = Calendar.getInstance()
    /**
     * Kept so the selection listener and axis formatter can map an x value back to a row.
     */
    var loadList: List<MeterLoad>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_load_detail)
        // Must run first, because the listeners and loadData read the lateinit fields.
        initData()
        initListeners()
        loadData()
    }

    private fun initListeners() {
        v_date.setOnClickListener({
            ViewUtil.showDataPicker(this@MonitorLoadDetailActivity, date, tv_date, timeType, { loadData() });
        })

        v_monitor.setOnClickListener({
            var bundle = Bundle()
            bundle.putString("companyId", companyId)
            // The result comes back in onActivityResult, which checks the result code and ignores
            // this request code.
            toActivity(MonitorQueryActivity::class.java, bundle, 1);
        })

        lineChart1.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // The entry's x is read as its index in loadList, the same mapping the axis
                // formatter uses.
                var index = e!!.x.toInt()
                var meterLoad = loadList!!.get(index)
                loadDetailData(meterLoad.reportDate)
            }

            override fun onNothingSelected() {

            }
        })

    }

    private fun loadDetailData(reportDate: String?) {
        // The !! throws if the selected row has no reportDate.
        var flowable = api.getMonitorLoadDetailDayOrMonth(companyId, reportDate!!, timeType, meterId)
        RxUtil.subscribe(flowable, this) {
            fillLineChart2(it.table1)
        }
    }

    private fun fillLineChart2(list: List<LoadDetail>?) {
        lineChart2.clear()
        // An empty list leaves the lower chart cleared.
        if (list!!.size > 0) {
            lineChart2.clear()
            lineChart2.data = ChartUtil.createLineData(list)
            var xAxis = lineChart2.xAxis
            xAxis.setValueFormatter(object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    var index = value.toInt()
                    // For example, x = 3.7 becomes index 3 and shows that row's simpleDate; a
                    // negative or too-large index gets an empty label.
                    return if (index < list.size && index >= 0) {
                        list[index].simpleDate
                    } else {
                        ""
                    }

                }

            })
            lineChart2.animateXY(500, 500)
        }
    }

    fun loadData() {
        loadDayOrMonthData()
    }

    private fun loadDayOrMonthData() {
        // Clearing both charts stops an old detail curve from showing beside a new series.
        lineChart2.clear()
        lineChart1.clear()

        RxUtil.subscribe(api.getMonitorLoadDetail(companyId, tv_date.text.toString(), timeType, meterId), this) {
            // An empty result leaves both charts blank.
            if (it.table1!!.size != 0) {
                fillLineChart1(it)
                setHighlightValue(it.table1)
            }
        }
    }

    private fun fillLineChart1(t: ResultTableList2<MeterLoad>?) {
        loadList = t!!.table1
        var loadData = ChartUtil.createLineData(loadList!!)
        var xAxis = lineChart1.xAxis
        xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                var index = value.toInt()
                // loadList is read when labels are drawn, so a later reload changes the labels
                // too.
                return if (index < loadList!!.size && index >= 0) {
                    loadList!!.get(index).simpleDate
                } else {
                    ""
                }

            }

        })
        lineChart1.data = loadData
        lineChart1.animateXY(500, 500)
    }

    private fun setHighlightValue(list: List<MeterLoad>?) {
        // Real-time data highlights x = 0. Otherwise each row whose reportDate equals the shown
        // date is highlighted, so if rows 2 and 5 match, x = 5 stays highlighted. If no row
        // matches, nothing is highlighted.
        if (timeType == TimeType.REAL_TIME) {
            lineChart1.highlightValue(0f, 0)
        } else {
            var queryDay = tv_date.text.toString()

            list?.forEachIndexed { i, item ->
                if (queryDay == item.reportDate) {
                    lineChart1.highlightValue(i.toFloat(), 0)
                }
            }
        }
    }

    private fun initData() {
        setNavTitle("负荷详情");
        setBackAction()

        var meterName = intent.getStringExtra("meterName")
        // With no "date" extra, the value is 0, which is the epoch.
        var queryDate = intent.getLongExtra("date", 0)
        meterId = intent.getStringExtra("meterId")
        timeType = intent.getStringExtra("timeType")
        companyId = intent.getStringExtra("companyId")

        date.timeInMillis = queryDate
        tv_date.text = DateUtil.getFormatDateWithTimeType(date, timeType)

        tv_monitor.text = meterName
        var timeRange = if (timeType == TimeType.MONTH) "月" else "日"
        tv_message.text = "点击折线图显示当" + timeRange + "负荷的变化曲线！"

        // The upper chart's label is "负荷kW"; the lower chart gets an empty label.
        ChartUtil.initBarLineChart(lineChart1, "负荷kW")
        ChartUtil.initBarLineChart(lineChart2, "")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The point picked in MonitorQueryActivity replaces the shown one.
        if (resultCode == ResultCode.TRANS_SELECTED) {
            // Only reached for TRANS_SELECTED, and the !! throws if no data Intent came back.
            meterId = data!!.getStringExtra("meterId")
            tv_monitor.text = data.getStringExtra("name")
            loadData()
        }
    }
}
