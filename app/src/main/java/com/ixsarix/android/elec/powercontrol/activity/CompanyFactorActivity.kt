/*
 * Shows one company's power factor for a chosen year as both a line chart and a table. The year
 * label holds the queried year: initData sets it to the current year, and the picker callback
 * reloads the data. One API call returns the list that feeds both views. initData must run before
 * loadData, because loadData reads companyId and the label text.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.VHTableAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.CompanyFactor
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
import kotlinx.android.synthetic.main.activity_company_factor.*
import java.util.Calendar

class CompanyFactorActivity : BaseActivity() {

    lateinit var companyId: String

    /**
     * The Calendar handed to the year picker; it starts at the current time.
     */
    var year: Calendar = Calendar.getInstance()

    val pattern = "yyyy"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_factor)
        initData()
        initListeners()
        loadData()
    }

    private fun initListeners() {
        v_year.setOnClickListener {
            // The reload goes through loadData, which reads the year from tv_year's text, not from
            // this Calendar.
            ViewUtil.showDataPicker(this, year, tv_year, TimeType.YEAR) {
                loadData()
            }
        }
    }

    private fun loadData() {
        // The year is taken as shown, formatted with pattern "yyyy", so the request carries a
        // four-digit year string.
        val date = tv_year.text.toString()

        // Inside apply, this is the request itself, so RxUtil.subscribe gets the request plus the
        // activity as its two arguments.
        api.getCompanyFactor(companyId, date).apply {
            RxUtil.subscribe(this, this@CompanyFactorActivity) { ret ->
                fillLineChart(ret.table1)
                fillTableView(ret.table1)
            }
        }
    }

    private fun fillTableView(list: List<CompanyFactor>?) {
        // An empty list removes the adapter, so the table shows nothing, not even its header row.
        if (list != null && list.isEmpty()) {
            vhTable.setAdapter(null)
            return
        }
        val titles = ArrayList<String>().apply {
            add("   月份   ")
            add("总有功kWh")
            add("总无功kVarh")
            add("功率因数")
        }

        val contentData = ArrayList<ArrayList<String>>().apply {
            list?.forEach { item ->
                add(ArrayList<String>().apply {
                    add(item.reportDate!!)
                    add(item.totalPower.toString())
                    add(item.totalQ.toString())
                    add(item.factor.toString())
                })
            }
        }

        val adapter = VHTableAdapter(this, titles, contentData)
        vhTable.setAdapter(adapter)
    }

    private fun fillLineChart(list: List<CompanyFactor>?) {
        lineChart.clear()

        val arr = ArrayList<Entry>().apply {
            list?.let {
                for ((index, entity) in it.withIndex()) {
                    // Each point uses its list index as x and its factor as y, with the whole
                    // record attached as data; factor must not be null.
                    add(Entry(index.toFloat(), entity.factor!!.toFloat(), entity))
                }
            }
        }

        // X axis labels show the report date of each entry
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                var index = value.toInt()
                // The axis value maps back to a list index; for example, 2.0 labels with
                // list[2].reportDate, and values outside the list get an empty label.
                if (index >= 0 && index < list!!.size) {
                    return list[index].reportDate!!
                }
                return ""
            }
        }

        LineDataSet(arr, "功率因数").apply {
            color = 0xFF32AFFF.toInt()
            // Data is set only when there are points; otherwise the chart stays cleared and shows
            // the empty noDataText.
            if (entryCount > 0) {
                setDrawCircles(false)
                setDrawValues(false)
                lineChart.data = LineData(this)
            }
        }

        // Zoom is reset so that a new year's data is not shown at the previous zoom level.
        lineChart.fitScreen()
        lineChart.animateY(1000)
    }

    private fun initData() {
        // The caller must pass "companyId"; the !! throws if it is absent.
        companyId = intent.getStringExtra("companyId")!!
        setNavTitle("功率因数")
        setBackAction()
        tv_year.text = DateUtil.getFormatDate(year, pattern)

        ChartUtil.initBarLineChart(lineChart, "")
        lineChart.noDataText = ""
    }
}
