/*
 * Shows a metering point's energy readings for the chosen day or month as a bar chart, and the
 * finer readings under a tapped bar as a line chart. onCreate reads the intent extras, fetches the
 * bar data, and then wires the listeners. The date picker, the point picked in
 * MonitorQueryActivity and bar taps each start a new API request. Every request is built from
 * companyId, meterId, timeType and the period shown in tv_date, and the line chart is cleared
 * first.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.Power
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.android.synthetic.main.activity_monitor_power_detail.*

import java.util.Calendar

/**
 * 监控点电量详情
 */
class MonitorPowerDetailActivity : BaseActivity() {
    /**
     * Both lists are kept from the latest bar response so a tapped bar's x value can be matched by
     * simpleDate to a reportDate. They stay null until the first response arrives.
     */
    var powerList1: List<Power>? = null
    var powerList2: List<Power>? = null
    lateinit var meterId: String
    lateinit var timeType: String
    /**
     * Holds the selected day or month. loadData sends tv_date's text as the period, not this
     * Calendar directly.
     */
    val date: Calendar = Calendar.getInstance()
    lateinit var companyId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_power_detail)

        // initData must run first because loadData reads companyId, timeType, meterId and tv_date,
        // which it sets.
        initData()

        loadData()

        initListeners()
    }

    private fun initListeners() {
        v_date.setOnClickListener {
            ViewUtil.showDataPicker(this, date, tv_date, timeType) {
                loadData()
            }
        }
        v_monitor.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("companyId",companyId)
            // Request code 1; onActivityResult checks only the result code.
            toActivity(MonitorQueryActivity::class.java,bundle,1)
        }

        barChart.setHighlightPerDragEnabled(false)
        barChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                //选中当月(日)的数据才可以确定具体某天(月)的数据
                val x = e!!.x.toInt()//获取日期点
                // A tap on dataset 0 is looked up in powerList1. Any other tap, including one with
                // a null highlight, uses powerList2. Every item whose simpleDate equals x starts a
                // detail request. For example, in DAY mode, tapping x=15 matches the item with
                // simpleDate "15".
                if ((h != null) && (h!!.dataSetIndex == 0)) {
                    powerList1?.let {
                        for(it in powerList1!!) {
                            if (it.simpleDate.toInt() == x) {
                                loadDetailData(it.reportDate!!)
                            }
                        }
                    }
                } else {
                    powerList2?.let {
                        for(it in powerList2!!) {
                            if (it.simpleDate.toInt() == x) {
                                loadDetailData(it.reportDate!!)
                            }
                        }
                    }
                }

            }
            override fun onNothingSelected() {
            }
        })
    }

    private fun initData() {
        setNavTitle("电量详情")
        setBackAction()

        val monitorName = intent.getStringExtra("meterName")
        // If the extra is missing, the default 0 sets the Calendar to the epoch.
        val timeLong = intent.getLongExtra("date", 0)
        meterId = intent.getStringExtra("meterId")
        timeType = intent.getStringExtra("timeType")
        companyId = intent.getStringExtra("companyId")
        date.timeInMillis = timeLong

        tv_date.text = DateUtil.getFormatDateWithTimeType(date, timeType)
        tv_monitor.text = monitorName
        // Any timeType other than TimeType.DAY is treated as month.
        val timeTypeString = if (timeType == TimeType.DAY) "日" else "月"
        tv_message.text = "点击柱形图显示当${timeTypeString}电量的变化曲线！"

        ChartUtil.initBarLineChart(barChart, "电量kWh")
        ChartUtil.initBarLineChart(lineChart, "")
    }


    /**
     * 加载监控点的电量数据(点)
     */
    fun loadData() {
        lineChart.clear()
        // Clearing the curve first stops a stale day or month curve from staying beside the new
        // bars.
        val monitorPowerDetail = api.getMonitorPowerDetail(companyId, tv_date.text.toString(), timeType, meterId)
        RxUtil.subscribe(monitorPowerDetail, this) {
            val keys = if (timeType == TimeType.DAY) arrayOf("此月", "上月") else arrayOf("此年", "上年")
            powerList1 = it.table1
            powerList2 = it.table2
            ChartUtil.fillPowerBarChart(it, barChart, keys, timeType)
            //高亮显示此点的数据
            setHighlightValue(it.table1)
        }
    }

    private fun setHighlightValue(list: List<Power>?) {
        // In DAY mode the bars are keyed by day of month; otherwise they are keyed by month.
        // Calendar.MONTH is zero-based, so March gives 2+1=3.
        val value = if (timeType == TimeType.DAY) {
            date.get(Calendar.DAY_OF_MONTH)
        } else {
            date.get(Calendar.MONTH) + 1
        }
        // Only dataset 0 is highlighted, at the x equal to the selected day or month, and only if
        // some item's simpleDate matches it.
        list?.forEachIndexed { index, item ->
            if (item.simpleDate.toInt() == value) {
                //高亮显示该点
                barChart.highlightValue(value.toFloat(), 0)
            }
        }
    }

    fun loadDetailData(date:String) {
        Log.i("MonitorPowerDetail","loadDetailData..."+date)
        // The date is the reportDate of the tapped bar's item, and timeType stays the same as for
        // the bar chart.
        val monitorPowerDetailDay = api.getMonitorPowerDetailDayOrMonth(companyId, date, timeType, meterId)
        RxUtil.subscribe(monitorPowerDetailDay, this) {
            fillLineChart(it.table1!!)
        }
    }

    private fun fillLineChart(list: List<Power>) {
        lineChart.clear()
        // An empty list leaves the chart cleared with no data.
        if (list.size == 0) return
        val entries = ArrayList<Entry>()
        // X is the position in the list, not a date. The formatter maps it back, so the third
        // reading sits at x=2 and is labelled with list[2].simpleDate.
        var index = 0f
        list.forEach {
            //添加数据
            entries.add(Entry(index++, it.totalPower!!.toFloat(), it))
        }
        //定制X轴的显示（点对应的日期）
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val i = value.toInt()
                // Ticks outside the list range get an empty label.
                return if (i >= 0 && i < list.size) {
                    list.get(i).simpleDate//将X轴的刻度值转换成简化日期
                } else {
                    ""
                }
            }
        }
        //填充图表对象数据集合
        val lineDataSet = LineDataSet(entries, "电量")
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawValues(false)
        lineChart.data = LineData(lineDataSet)
        lineChart.animateXY(500, 500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The point picked in MonitorQueryActivity replaces the shown one.
        if (resultCode == ResultCode.TRANS_SELECTED) {
            // Only the point changes; companyId, date and timeType stay as they were for the
            // reload.
            meterId = data!!.getStringExtra("meterId")
            tv_monitor.text = data.getStringExtra("name")
            loadData()
        }
    }
}
