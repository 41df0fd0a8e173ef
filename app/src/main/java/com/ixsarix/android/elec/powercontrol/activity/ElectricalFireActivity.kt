/*
 * Shows electrical fire readings for one company meter over a time window the user picks, as tabs
 * over a table and a line chart. onCreate reads the company id, sets a default one-hour window
 * ending now, adds one tab per entry of ELEC_FIRE_PARAM_TYPE, wires the pickers and then fetches
 * through loadData. Each result is kept in data, and clickTab redraws the table, chart and limit
 * text for the selected tab from it, so switching tabs reuses the last fetch without a new
 * request. sTime, eTime and meterId are shared state: the pickers and the line dialog set them,
 * and the next query reads them.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.VHTableAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.ELEC_FIRE_PARAM_TYPE
import com.ixsarix.android.elec.powercontrol.bean.ElectricalFireParamType
import com.ixsarix.android.elec.powercontrol.bean.ElectricalFireResult
import com.ixsarix.android.elec.powercontrol.bean.ElectricalFireTable1
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.DataUtil
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.LineSelectDialog
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_electical_fire.*
import java.util.Calendar
import java.util.Date

class ElectricalFireActivity : BaseActivity() {

    /**
     * Index of the selected tab, kept so that loadData can redraw the same parameter after each
     * fetch.
     */
    var currentTab = 0
    /**
     * Last server result; it stays null until the first fetch returns, which clickTab checks.
     */
    var data: ElectricalFireResult? = null

    var companyId = ""
    var meterId = ""
    var sTime = ""
    var eTime = ""
    /**
     * Format shared by the picker strings, the query parameters and checkData's parsing, so every
     * time string must match it to parse back.
     */
    val pattern = "yyyy-MM-dd HH:mm"

    /**
     * One hour in milliseconds, the widest window checkData accepts.
     */
    val ONE_HOUR = 60 * 60 * 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electical_fire)

        initData()
        initTab()
        initListeners()

        // The first query uses the default window and an empty meterId, before the user has picked
        // anything.
        loadData()
    }

    private fun initListeners() {
        v_sTime.setOnClickListener {
            showDataPickerDialog(sTime, true)
        }

        v_eTime.setOnClickListener {
            showDataPickerDialog(eTime, false)
        }

        // The query runs only after checkData accepts the window; otherwise a toast is shown and
        // nothing is fetched.
        btn_query.setOnClickListener {
            if (checkData()) {
                loadData()
            }
        }

        v_line.setOnClickListener {
            // The chosen line's id becomes meterId for the next query; picking a line does not
            // reload by itself.
            LineSelectDialog().init(companyId) {
                tv_line.text = it.name
                meterId = it.id!!
            }.show(supportFragmentManager, "TransQuery")
        }
    }

    /**
     * Parses both times back with pattern and compares milliseconds: an end before the start, or a
     * gap over ONE_HOUR, is rejected. For example 10:00 to 11:00 gives 3,600,000 and passes, while
     * 10:00 to 11:01 gives 3,660,000 and fails.
     */
    private fun checkData(): Boolean {
        val sDate = DateUtil.getDate(sTime, pattern)
        val eDate = DateUtil.getDate(eTime, pattern)
        val dif = eDate!!.time - sDate!!.time
        if (dif < 0) {
            showToast("开始事件应小于结束时间")
            return false
        } else if (dif > ONE_HOUR) {
            showToast("时间间隔不能超过一小时")
            return false
        }
        return true
    }

    private fun showDataPickerDialog(time: String, isSTime: Boolean) {
        // Opens the picker at the current value; the chosen date is written back to sTime or eTime
        // and to its label, without reloading.
        val date = DateUtil.getDate(time, pattern)
        SlideDateTimePicker.Builder(supportFragmentManager)
                .setListener(object : SlideDateTimeListener() {
                    override fun onDateTimeSet(date: Date?) {
                        if (isSTime) {
                            sTime = DateUtil.getFormatDate(date!!, pattern)
                            tv_sTime.text = sTime
                        } else {
                            eTime = DateUtil.getFormatDate(date!!, pattern)
                            tv_eTime.text = eTime
                        }
                    }
                })
                .setInitialDate(date)
                .build()
                .show()
    }

    private fun initTab() {
        // Tabs follow the order of ELEC_FIRE_PARAM_TYPE, so clickTab can use a tab position
        // directly as an index into it.
        for (it in ELEC_FIRE_PARAM_TYPE) {
            tabLayout.addTab(tabLayout.newTab().setText(it.name))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentTab = tab!!.position
                clickTab(currentTab)
            }
        })
    }

    private fun clickTab(position: Int) {
        // Does nothing until data is loaded; loadData draws the tab chosen meanwhile.
        if (data == null) return
        val type = ELEC_FIRE_PARAM_TYPE[position]
        val desc = "单位：${type.unit}"
        ChartUtil.initBarLineChart(lineChart, desc)
        val lineName = data?.table3?.lineName
        val address = data?.table3?.collectAddress
        // Before drawing, each row gets the tab position plus the line name and address from
        // table3, so the table and the chart read the same parameter.
        data?.table1!!.forEach {
            it.position = position
            it.lineName = lineName
            it.collectAddress = address
        }
        tv_line.text = lineName
        fillTable(data?.table1!!)
        fillLineChart(data?.table1!!)
        fillDesc(type)
    }

    private fun fillDesc(type: ElectricalFireParamType) {
        var desc = ""
        // Keeps only the table2 limits whose code belongs to the selected type.
        val list = data?.table2!!.filter {
            type.codes.contains(it.code)
        }
        var index = 0
        list.forEach {
            // Uses the first four characters of each name and puts two limits on each line, adding
            // a newline after every second entry.
            index++
            desc += "${it.name!!.substring(0, 4)}上限值：${it.maxValue}${if (index % 2 == 0) "   \n" else "   "}"
        }
        // Drops the trailing newline left when the count is even; for example, two entries end in
        // a newline, which is trimmed here.
        val len = desc.length
        if (len > 1) {
            val ll = desc.substring(len - 1)
            if ("\n" == ll) {
                desc = desc.substring(0, len - 1)
            }
        }
        tv_desc.text = desc
    }

    private fun loadData() {
        // RxUtil delivers the response; on success data is replaced and the current tab is
        // redrawn.
        RxUtil.subscribe(api.getElectricalFire(companyId, meterId, sTime, eTime), this) {
            data = it
            clickTab(currentTab)
        }
    }

    private fun fillTable(table1: List<ElectricalFireTable1>) {
        // An empty result leaves the previous adapter in place.
        if (table1.isNotEmpty()) {
            val titles = ArrayList<String>()
            titles.add("线路名称")
            val contentData = ArrayList<ArrayList<String>>()
            val tNames = table1[0].tNames
            tNames.forEach {
                titles.add(it)
            }

            // Upper-cases each table2 code in place and maps it to its parsed limit; every row
            // shares this one map.
            val maxMap = HashMap<String, Float>()
            data!!.table2!!.forEach {
                val code = it.code!!.toUpperCase()
                it.code = code
                maxMap[code] = DataUtil.parseFloat(it.maxValue)
            }

            // Each content row holds the column title, address and report date, followed by the
            // values in tNames order.
            table1.forEach {
                val column = ArrayList<String>()
                it.maxMap = maxMap
                column.add(it.columnTitle)
                column.add(it.collectAddress!!)
                column.add(it.reportDate!!)
                it.tValues.forEach {
                    column.add(it)
                }
                contentData.add(column)

            }

            val adapter = VHTableAdapter(this, titles, contentData)
            vhTable.setAdapter2(adapter)
        }
    }

    private fun fillLineChart(list: List<ElectricalFireTable1>) {
        // Clears the earlier data and zoom before drawing; an empty list leaves the chart cleared.
        lineChart.clear()
        lineChart.fitScreen()

        val colors = arrayOf(
                0xfffff10e.toInt(),
                0xff8ec31e.toInt(),
                0xff86379c.toInt(),
                0xff2aa7df.toInt())

        if (list.size > 0) {
            lineChart.data = ChartUtil.createLineData(list, colors)
            lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    // The x value is a row index. Slashes in the report date become dashes and the
                    // time is shown as HH:mm; an index out of range gives an empty label.
                    val index = value.toInt()
                    return if (index < list.size && index >= 0) {
                        var date = list[index].reportDate!!

                        date = date.replace("/", "-")
                        val d1 = DateUtil.getDate(date, "yyyy-MM-dd HH:mm:ss")
                        DateUtil.getFormatDate(d1!!, "HH:mm")
                    } else {
                        ""
                    }
                }
            }
            lineChart.fitScreen()
            lineChart.animateXY(500, 500)
        }
    }

    private fun initData() {
        setNavTitle("智能用电")
        setBackAction()

        // companyId comes from the "companyId" extra of the launching intent.
        companyId = intent.getStringExtra("companyId")

        ChartUtil.initBarLineChart(lineChart, "单位：℃")
        vhTable.isNested = true

        // Default window: the end is now and the start one hour earlier, exactly ONE_HOUR, the
        // most checkData accepts.
        val c = Calendar.getInstance()
        eTime = DateUtil.getFormatDate(c, pattern)

        c.add(Calendar.HOUR_OF_DAY, -1)
        sTime = DateUtil.getFormatDate(c, pattern)
        tv_eTime.text = eTime
        tv_sTime.text = sTime
    }
}
