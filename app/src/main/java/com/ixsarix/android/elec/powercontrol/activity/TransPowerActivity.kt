/*
 * Shows one transformer's monthly electricity over a month range that the user can edit. The range
 * defaults to thirteen months back through one month back. The query button runs
 * DateUtil.checkDate in month mode and only loads if the range passes. table1 fills the month
 * table and table2 fills a peak/valley/tip pie chart. loadData reads the months from the date
 * labels, so the text on screen is what gets requested.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseTransActivity
import com.ixsarix.android.elec.powercontrol.bean.Power
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.VHTableUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import kotlinx.android.synthetic.main.activity_trans_power.*
import java.util.Calendar

/**
 * 变压器 · 电量
 */
class TransPowerActivity : BaseTransActivity() {
    var startTime: Calendar = Calendar.getInstance()
    var endTime: Calendar = Calendar.getInstance()

    val labels = arrayOf("峰电量", "谷电量", "尖电量")
    val colors = arrayListOf(0xFF697F95.toInt(), 0xFFF9D275.toInt(), 0xFFFF8397.toInt())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_power)
        initData()
    }

    override fun initData() {
        // If the current month is M, the start becomes M−13 and the end M−1, both shown as
        // yyyy-MM.
        startTime.add(Calendar.MONTH, -13)
        endTime.add(Calendar.MONTH, -1)
        tv_start.text = DateUtil.getFormatDate(startTime, "yyyy-MM")
        tv_end.text = DateUtil.getFormatDate(endTime, "yyyy-MM")
        ChartUtil.initPieChart(pieChart)
        setNavTitle("变压器·电量")
        super.initData()
    }

    override fun initListeners() {
        super.initListeners()
        // Each picker gets its own Calendar and label, so the start and end range are edited
        // separately.
        v_start.setOnClickListener { showDataPicker(startTime, tv_start) }
        v_end.setOnClickListener { showDataPicker(endTime, tv_end) }
        btn_query.setOnClickListener {
            if (DateUtil.checkDate(startTime, endTime, TimeType.MONTH, this)) {
                loadData()
            }
        }
    }

    private fun showDataPicker(c: Calendar, tvDate: TextView?) {
        ViewUtil.showDataPicker(this, c, tvDate!!, TimeType.MONTH) {}
    }

    override fun loadData() {
        // The request uses the label text, not the Calendar fields.
        val start = tv_start.text.toString()
        val end = tv_end.text.toString()
        RxUtil.subscribe(api.getTransPower(companyId, TimeType.MONTH, start, end, transNo), this) { data ->
            fillTable(data.table1)
            fillChart(data.table2!!)
        }
    }

    private fun fillChart(p: Power) {
        pieChart.clear()
        // The chart is cleared first, so a result without peakPower leaves it empty.
        if (p.peakPower != null) {
            val arr = arrayListOf<PieEntry>()
            // The entries are added in the same order as labels and colors, which pair by index:
            // peak, valley, tip.
            arr.add(PieEntry(p.peakPower!!, labels[0]))
            arr.add(PieEntry(p.valleyPower!!, labels[1]))
            arr.add(PieEntry(p.tipPower!!, labels[2]))
            val data = PieDataSet(arr, "").apply {
                setColors(colors)
            }
            val pieData = PieData(data).apply {
                setValueTextSize(8F)
                setValueTextColor(Color.BLACK)
                setValueFormatter(PercentFormatter())
            }
            pieChart.data = pieData
            pieChart.animateX(1000, Easing.EasingOption.EaseInOutQuad)
        }

    }

    private fun fillTable(list: List<Power>?) {
        val adapter = VHTableUtil.createMonthPowerAdapter(this, list)
        // Each query builds a new adapter, replacing the table's previous rows.
        vhTable.setAdapter(adapter)
    }
}
