package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.VHTableAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseTransActivity
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.bean.TransFactor
import com.ixsarix.android.elec.powercontrol.bean.TransFactorItem
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_trans_factor.*

import java.util.Calendar

/**
 * 变压器功率因数
 */
class TransFactorActivity : BaseTransActivity() {

    val date: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_factor)
        initData()
        ChartUtil.initBarLineChart(lineChart, "")
    }

    override fun initListeners() {
        super.initListeners()
        v_date.setOnClickListener {
            ViewUtil.showDataPicker(this, date, tv_date, TimeType.DAY, { loadData() })
        }
    }

    override fun initData() {
        // loadData takes its query date from this text, so it is filled in first.
        tv_date.text = DateUtil.getFormatDate(date, "yyyy-MM-dd")
        super.initData()
        setNavTitle("变压器·功率因数")
    }

    override fun loadData() {
        var date = tv_date.text.toString()
        RxUtil.subscribe(api.getTransFactor(companyId, date, transNo), this, { result ->
            fillLineChart(result.table1)
            fillTable(result.table2)
        })
    }

    private fun fillTable(list: List<TransFactorItem>?) {
        // A missing or empty list only clears the table. Table rows come from the first item's tNames.
        if (list == null || list.size == 0) {
            vhTable.cleanup()
            return
        }
        val titles: ArrayList<String> = ArrayList()
        titles.add("     项目     ")
        val contentData = ArrayList<ArrayList<String>>()
        val rows = ArrayList<ArrayList<String>>()
        // Each item adds one column, titled typeName, and fills it from tValues by row index. For
        // example, tNames [p, q] with items A[x1, x2] and B[y1, y2] give rows [p, x1, y1] and [q,
        // x2, y2]. Every tValues therefore needs at least as many entries as the first tNames.
        for (name in list!![0].tNames) {
            val row = ArrayList<String>()
            row.add(name)
            rows.add(row)
        }
        for (item in list) {
            titles.add(item.typeName)
            for ((index, row) in rows.withIndex()) {
                row.add(item.tValues[index])
            }
        }
        for (row in rows) {
            contentData.add(row)
        }
        val adapter = VHTableAdapter(this, titles, contentData)
        vhTable.setAdapter(adapter)
    }

    private fun fillLineChart(list: List<TransFactor>?) {
        lineChart.clear()
        lineChart.data = ChartUtil.createLineData(list!!)
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Axis positions past the last point get a blank label.
                if (value.toInt() >= list.size) {
                    return ""
                }
                return list[value.toInt()].simpleTime
            }
        }
        lineChart.animateXY(500, 500)
        lineChart.fitScreen()
    }

}
