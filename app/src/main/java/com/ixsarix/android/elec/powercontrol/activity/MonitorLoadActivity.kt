/*
 * Shows a table of load readings per monitoring point for one company, with three tabs for
 * real-time, daily and monthly views. Choosing a tab resets the date and time type and writes the
 * formatted date into tv_date. loadData then reads that text back as the query time, so the label
 * is both what the user sees and the request parameter. Each response rebuilds the table adapter,
 * and tapping a row opens MonitorLoadDetailActivity with that row's meter and the current period.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.VHTableAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseMonitorActivity
import com.ixsarix.android.elec.powercontrol.bean.MeterLoad
import com.ixsarix.android.elec.powercontrol.bean.MeterRealTimeLoad
import com.ixsarix.android.elec.powercontrol.bean.MonitorLoadTableCellData
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.VHTableUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil

import kotlinx.android.synthetic.main.activity_monitor_load.*

import java.util.Calendar

class MonitorLoadActivity: BaseMonitorActivity() {
    /**
     * Set only in clickTab. The date picker and row clicks read it, and initData calls clickTab(0)
     * before either can be used.
     */
    lateinit var date: Calendar
    /**
     * The DAY default is replaced by REAL_TIME as soon as clickTab(0) runs at startup. Values are
     * stored as strings in the detail Bundle.
     */
    var timeType = TimeType.DAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_load)
        initData()
    }

    override fun initData() {
        super.initData()
        setNavTitle("监测点·负荷")
        ViewUtil.initTabLayout(tabLayout, "实时数据", "日数据", "月数据")
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) = clickTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}

        })

        // onTabReselected does nothing, so the tab selected at start would never load without this
        // direct call.
        clickTab(0)


    }

    override fun initListeners() {
        super.initListeners()
        v_date.setOnClickListener {
            // The picker is given tv_date and loadData, so a newly chosen date reaches the query
            // through the label text.
            ViewUtil.showDataPicker(this@MonitorLoadActivity, date, tv_date,
                timeType,{ loadData() })
        }
    }

    private fun clickTab(position: Int) {
        // Each tab starts from a fresh Calendar. Daily starts at yesterday, monthly at the
        // previous month: a March 15 start gives February.
        date = Calendar.getInstance()
        when (position) {
            0 -> {
                timeType = TimeType.REAL_TIME
            }
            1 -> {
                timeType = TimeType.DAY
                date.add(Calendar.DAY_OF_YEAR, -1)
            }
            2 -> {
                timeType = TimeType.MONTH
                date.add(Calendar.MONTH, -1)
            }
        }

        tv_date.text = DateUtil.getFormatDateWithTimeType(date,timeType)
        loadData()

    }

    private fun fillTableData(list: List<MonitorLoadTableCellData>) {
        val adapter = VHTableUtil.createVHTableAdapter("监测点",this, list)
        vhTable.adapter = adapter
        // The adapter is nullable, so a null adapter gets no row listener.
        adapter?.setOnRowClickListener(object : VHTableAdapter.OnRowClickListener{
            override fun onRowClick(position: Int) {
                val bundle = Bundle()
                bundle.putString("meterId", list[position].meterId)
                bundle.putString("meterName", list[position].meterName)
                // timeType and date are read when the row is clicked, so they match the period the
                // table currently shows.
                bundle.putString("timeType", timeType)
                bundle.putLong("date", date.timeInMillis)
                bundle.putString("companyId", companyId)
                toActivity(MonitorLoadDetailActivity::class.java, bundle)
            }
        })
    }


    private fun loadRealTimeData(sTime: String) {
        // The same text is sent as both start and end, so the query covers one period.
        val monitorRealTimeLoad = api.getMonitorRealTimeLoad(companyId, timeType, sTime, sTime, queryText)
        RxUtil.subscribe(monitorRealTimeLoad, this) { t: ResultTableList<MeterRealTimeLoad> ->
            fillTableData(t.table1!!)
        }
    }

    private fun loadDayOrMonthData(sTime: String) {
        val monitorLoad = api.getMonitorLoad(companyId, timeType, sTime, sTime, queryText)
        RxUtil.subscribe(monitorLoad, this) { it: ResultTableList<MeterLoad> ->
            fillTableData(it.table1!!)
        }
    }

    override fun loadData() {
        // The label is formatted by DateUtil for the current timeType, so its text matches the
        // granularity the API expects.
        val sTime = tv_date.text.toString()

        // Real-time data has no date to pick, so the date selector is hidden
        if (timeType == TimeType.REAL_TIME) {
            v_date.visibility = View.GONE
            loadRealTimeData(sTime)
        } else {
            v_date.visibility = View.VISIBLE
            loadDayOrMonthData(sTime)
        }
    }

}
