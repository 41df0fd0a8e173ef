/*
 * Shows one monitoring point's data for a chosen day as a line chart and a table, and reloads both
 * when the day or the point changes. initData reads the company, point, data type and title from
 * the intent once. After that, refresh is the only loader. It reads the day back from tv_date's
 * text, so any date change must update that text before calling it. Choosing another point goes
 * through MonitorQueryActivity and comes back in onActivityResult, which swaps meterId and the
 * label, then reloads.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.Meter
import com.ixsarix.android.elec.powercontrol.bean.MonitorRealTimeData
import com.ixsarix.android.elec.powercontrol.bean.MonitorRealTimeTable
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.ChartUtil
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.VHTableUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_monitor_real_time_detail.*

class MonitorRealTimeDetailActivity : BaseActivity() {

    lateinit var companyId:String
    lateinit var meterId:String
    lateinit var meterList : ArrayList<Meter>
    // -1 is the fallback when the intent has no "dataType", and it is sent as-is with every detail
    // request.
    var dataType:Int = -1;
    lateinit var item:MonitorRealTimeData
    // Starts at today; the picker edits this instance in place, and its formatted text in tv_date
    // is what requests send.
    val date: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_real_time_detail)

        initData()
        initListeners()
    }

    private fun initListeners(){
        v_date.setOnClickListener {
            // The picker writes the new day into date and tv_date before this callback runs, so
            // refresh sends the chosen day.
            ViewUtil.showDataPicker(this@MonitorRealTimeDetailActivity, date, tv_date, TimeType.DAY){
                refresh()
            }
        }

        v_monitor.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            // Request code 1; the reply is handled in onActivityResult by its result code alone.
            toActivity(MonitorQueryActivity::class.java, bundle, 1)
        }
    }

    private fun initData(){
        item = intent.getSerializableExtra("item") as MonitorRealTimeData
        meterList = intent.getSerializableExtra("meterList") as ArrayList<Meter>
        // The screen starts on the point of the tapped list item; later selections replace only
        // meterId.
        meterId = item.id
        companyId = intent.getStringExtra("companyId")
        dataType = intent.getIntExtra("dataType", -1)

        setBackAction()
        setNavTitle(item.getDataTypeName() + "详情")
        tv_monitor.text = item.name
        tv_date.text = DateUtil.getFormatDate(date, "yyyy-MM-dd")

        ChartUtil.initBarLineChart(lineChart, "")
        // An empty string keeps the chart blank, rather than showing a placeholder, while loading
        // or when the day has no data.
        lineChart.setNoDataText("")

        refresh()
    }

    fun refresh(){
        // The chart comes from table1 and the table from table2; both are asserted non-null, so a
        // reply missing either throws inside this callback.
        RxUtil.subscribe(api.getMonitorRealTimeDetail(companyId, tv_date.text.toString(), dataType, meterId), this){
            fillChart(it.table1!!)
            fillTable(it.table2!!)
        }
    }

    private fun fillChart(list: List<MonitorRealTimeData>){
        lineChart.clear()
        // clear runs first, so an empty day leaves no earlier curve on screen.
        if(list.size == 0) return

        lineChart.data = ChartUtil.createLineData(list)
        val xAxis = lineChart.xAxis
        // x-axis labels show the date of each data point
        xAxis.valueFormatter = object : IAxisValueFormatter{
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // X values are list positions, so 2.0 maps to list[2].simpleDate; any value
                // outside 0 until size gets an empty label.
                val index = value.toInt()
                if(index < list.size && index >= 0){
                    val item = list[index]
                    return item.simpleDate
                }
                else return ""
            }
        }
        // fitScreen drops any zoom left from the previous day before the new data animates in.
        lineChart.fitScreen()
        lineChart.animateXY(500, 500)
    }

    private fun fillTable(list:List<MonitorRealTimeTable>){
        val vhAdapter = VHTableUtil.createVHTableAdapter("　　 项目　　  ", this, list)
        vhTable.setAdapter(vhAdapter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a TRANS_SELECTED reply changes the point and reloads; any other result leaves the
        // current data.
        if(resultCode == ResultCode.TRANS_SELECTED){
            meterId = data!!.getStringExtra("meterId")
            tv_monitor.text = data!!.getStringExtra("name")
            refresh()
        }
    }
}
