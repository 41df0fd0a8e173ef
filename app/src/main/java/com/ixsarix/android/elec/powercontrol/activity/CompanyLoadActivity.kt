/*
 * Shows a company's total-load screen: it reads the company id from the launching intent, loads
 * the month, year and history maximum loads into three counters, and wires a date picker to reload
 * the rest. Real-time picks and day/month picks call different APIs. Both update the max/min table
 * through fillTableData and draw into the same lineChart. companyId must be assigned before any
 * request, which initData does before starting the summary load or building the picker.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.view.View
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.CompanyLoadMax
import com.ixsarix.android.elec.powercontrol.bean.CompanyLoadMaxMin
import com.ixsarix.android.elec.powercontrol.bean.CompanyLoadResult
import com.ixsarix.android.elec.powercontrol.bean.CompanyRealTimeLoadResult
import com.ixsarix.android.elec.powercontrol.bean.LoadSummary
import com.ixsarix.android.elec.powercontrol.bean.ResultTable
import com.ixsarix.android.elec.powercontrol.common.DatePickerHelper
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_company_load.*

/**
 * 企业负荷：当前月最大负荷、当年最大负荷、历史最大负荷
 */
class CompanyLoadActivity : BaseActivity() {
    // Empty until initData copies the "companyId" extra, and every API call here sends it.
    var companyId:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_load)
        // Runs after setContentView because initData touches synthetic views such as lineChart,
        // v_time_query and tabLayout.
        initData()

        //适配底部导航栏，及防止手机按钮挡住页面最下方内容
        var bottomView = findViewById<View>(R.id.v_bottom)
        adjustNavigationBar(bottomView)
    }

    /**
     * 初始化
     */
    private fun initData() {
        setNavTitle("总负荷")
        setBackAction()
        // Must come before loadSummaryLoad and the picker callbacks, which all read companyId.
        companyId = intent.getStringExtra("companyId")
        setToolBarColor(resources.getColor(R.color.colorPrimary))

        // Configures the chart once, with its unit label, before any data is drawn into it.
        ChartUtil.initBarLineChart(lineChart,"单位：kW")

        loadSummaryLoad()

        DatePickerHelper(this@CompanyLoadActivity, v_time_query, tabLayout)
                .realTimeCall { time ->
                    loadRealTimeData(time)
                }
                .dayOrMonthCall { sTime, eTime, timeType ->
                    loadDayOrMonthData(sTime,eTime,timeType)
                }
                .init()
    }

    private fun loadSummaryLoad() {
        RxUtil.subscribe(api.getCompanyLoadMax(companyId),this,
                onSuccess = fun(data: ResultTable<CompanyLoadMax>?) {
                    // Expects table1 and all three figures to be present, because each !! throws
                    // on null.
                    var companyLoadMax = data?.table1!!
                    cv_month.showNumberWithAnimation(companyLoadMax.month!!)
                    cv_year.showNumberWithAnimation(companyLoadMax.year!!)
                    cv_history.showNumberWithAnimation(companyLoadMax.history!!)
                })
    }


    /**
     * 加载实时负荷数据
     */
    private fun loadRealTimeData(time:String) {
        // The selected time is passed as both the start and the end of the query.
        RxUtil.subscribe(api.queryCompanyRealTimeLoad(companyId,time,time), this,
                onSuccess = fun(companyRealTimeLoadResult: CompanyRealTimeLoadResult?) {
                    // The table is filled from table3 first, and fillTableData accepts a null
                    // result.
                    fillTableData(companyRealTimeLoadResult?.table3)
                    ChartUtil.fillRealTimeLoadLineChart(companyRealTimeLoadResult!!,lineChart,time)
                })
    }

    /**
     * 填充表格数据：最大负荷、最小负荷
     */
    private fun fillTableData(maxAndMin: CompanyLoadMaxMin?) {
        // The null-safe chains leave a label empty when the result or that field is missing.
        tv_max_load.text = maxAndMin?.max?.toString()
        tv_max_date.text = maxAndMin?.maxDate
        tv_min_load.text = maxAndMin?.min?.toString()
        tv_min_date.text = maxAndMin?.minDate
    }


    /**
     * 加载日/月负荷数据
     */
    private fun loadDayOrMonthData(sTime: String, eTime: String, timeType: String) {
        RxUtil.subscribe(api.queryCompanyLoad(companyId, timeType, sTime, eTime), this,
                onSuccess = fun(companyLoadResult: CompanyLoadResult?) {
                    fillTableData(companyLoadResult?.table3)
                    renderDayOrMonthChart(companyLoadResult?.table1)
                })
    }

    private fun renderDayOrMonthChart(list1: List<LoadSummary>?) {
        // Clearing and resetting zoom happen before the empty check, so an empty list leaves a
        // blank chart rather than the previous data.
        lineChart.clear()
        lineChart.fitScreen()

        val list = list1!!
        if (list.isEmpty())
            return

        // Treats each axis value as an index into list, so 2.0 shows list[2].time. Negative or
        // too-large indices, or a null time, give an empty label.
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                var position = value.toInt()
                if (position >= list.size || position < 0)
                    return ""
                return list[position].time ?: ""
            }
        }
        lineChart.data = ChartUtil.createLineData(list)
        // Animates both axes for 500 ms each.
        lineChart.animateXY(500, 500)
    }
}
