/*
 * Shows a company's power use over a month range as a table and as a pie chart of three power
 * categories. When the screen opens, initData sets a default range, writes it into the two date
 * TextViews, sets up the chart and runs the first query. Each query reads the range from the
 * TextViews' text, not from the Calendars. One response feeds both views: table1 fills the table
 * and table2 fills the pie. The query button reloads only after DateUtil.checkDate accepts the
 * range.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.Power
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.VHTableUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import kotlinx.android.synthetic.main.activity_company_total_power.*
import java.util.Calendar

class CompanyTotalPowerActivity : BaseActivity() {

    /**
     * The dates are written into the TextViews in this format, and loadData sends that same text
     * to the API as the range.
     */
    val datePattern = "yyyy-MM"

    var companyId: String? = ""

    /**
     * Each label is matched by index to the entries that renderPieChart adds in order: peak,
     * valley, tip; the colors are matched by position in the same way.
     */
    val labels = arrayOf("峰电量", "谷电量", "尖电量")
    val colors = arrayListOf(0xFF697F95.toInt(), 0xFFF9D275.toInt(), 0xFFFF8397.toInt())

    /**
     * Both Calendars hold the creation time until initData shifts them; the date picker then edits
     * them in place.
     */
    var startTime: Calendar = Calendar.getInstance()
    var endTime: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_total_power)

        initData()
        initListeners()
    }

    private fun initListeners() {
        tv_start.setOnClickListener { showDatePickDialog(startTime, tv_start) }
        tv_end.setOnClickListener { showDatePickDialog(endTime, tv_end) }
        btn_query.setOnClickListener {
            if (DateUtil.checkDate(startTime, endTime, TimeType.MONTH, this))
                loadData()
        }
    }

    private fun showDatePickDialog(date: Calendar, tvDate: TextView) {
        // The callback is empty, so picking a date does not reload anything; the user must press
        // the query button.
        ViewUtil.showDataPicker(this, date, tvDate, TimeType.MONTH) { }
    }

    private fun initData() {
        setNavTitle("总用电量")
        setBackAction()

        companyId = intent.getStringExtra("companyId")

        // If the screen opens in month M, the start becomes M-13 and the end M-1, so the default
        // covers 13 months up to and including last month.
        startTime.add(Calendar.MONTH, -13)
        endTime.add(Calendar.MONTH, -1)
        tv_start.text = DateUtil.getFormatDate(startTime, datePattern)
        tv_end.text = DateUtil.getFormatDate(endTime, datePattern)

        ChartUtil.initPieChart(pieChart)

        loadData()
    }

    private fun loadData() {
        // The range comes from the displayed text, so whatever the TextViews show is what gets
        // queried.
        val start = tv_start.text.toString()
        val end = tv_end.text.toString()
        val observable = api.getCompanyTotalPower(companyId, TimeType.MONTH, start, end)
        RxUtil.subscribe(observable, this) {
            fillTableData(it.table1)
            // table2 is asserted non-null; a response without it throws inside this callback.
            renderPieChart(it.table2!!)
        }
    }

    private fun renderPieChart(p: Power) {
        // The chart is cleared first, so a result with a null peakPower leaves an empty chart and
        // no old slices.
        pieChart.clear()
        if (p.peakPower != null) {
            val arr = ArrayList<PieEntry>()
            arr.add(PieEntry(p.peakPower!!.toFloat(), labels[0]))
            arr.add(PieEntry(p.valleyPower!!.toFloat(), labels[1]))
            arr.add(PieEntry(p.tipPower!!.toFloat(), labels[2]))

            val pieDataSet = PieDataSet(arr,"")
            pieDataSet.setColors(colors)
            val formatter = PercentFormatter()
            val pieData = PieData(pieDataSet)
            pieData.setValueTextSize(8f)
            pieData.setValueTextColor(Color.BLACK)
            pieData.setValueFormatter(formatter)
            pieChart.data = pieData
            // The slices animate along the x axis over 1000 ms.
            pieChart.animateX(1000, Easing.EasingOption.EaseInOutQuad)
        }
    }

    private fun fillTableData(list: List<Power>?) {
        // Each load builds a new adapter, which replaces the previous table contents.
        val adapter = VHTableUtil.createMonthPowerAdapter(this, list)
        vhTable.adapter = adapter
    }

}
