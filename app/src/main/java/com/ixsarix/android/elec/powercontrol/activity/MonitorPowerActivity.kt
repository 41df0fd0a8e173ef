/*
 * Shows electricity use per monitoring point in a table that switches between daily and monthly
 * views. Choosing a tab resets the date, writes it formatted into tv_date and reloads. loadData
 * reads that text back as the query time, so tv_date is the state shared by tab changes, the date
 * picker and the API call. Tapping a result row opens MonitorPowerDetailActivity for that meter.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.support.design.widget.TabLayout

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseMonitorActivity
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.VHTableUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil

import kotlinx.android.synthetic.main.activity_monitor_power.*

import java.util.Calendar

/**
 * 监测点 - 电量
 *
 **/
class MonitorPowerActivity : BaseMonitorActivity() {

    var timeType = TimeType.DAY
    /**
     * Set only in clickTab, which initData calls with tab 0, so it holds a value before the date
     * view or a row click reads it.
     */
    lateinit var date: Calendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_power)
        // Runs after setContentView because initData works on the layout's synthetic views.
        initData()
    }

    override fun initData() {
        super.initData()
        setNavTitle("监测点·电量")
        ViewUtil.initTabLayout(tabLayout, "日数据", "月数据")
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                clickTab(tab.position)
            }
        })
        // Sets the starting day view and date directly instead of waiting for a tab selection
        // event.
        clickTab(0)
    }

    override fun initListeners() {
        super.initListeners()
        v_date.setOnClickListener {
            ViewUtil.showDataPicker(this, date, tv_date, timeType) { loadData() }
        }
    }

    private fun clickTab(position: Int) {
        // Starts from the current time each switch, so on 15 March the day tab gives 14 March and
        // the month tab gives 15 February.
        date = Calendar.getInstance()
        if (position == 0) {
            timeType = TimeType.DAY
            date.add(Calendar.DAY_OF_YEAR, -1)
        } else {
            timeType = TimeType.MONTH
            date.add(Calendar.MONTH, -1)
        }
        tv_date.text = DateUtil.getFormatDateWithTimeType(date, timeType)
        loadData()
    }

    override fun loadData() {
        val sTime = tv_date.text.toString()
        // the same date is used as start and end of the query
        val observable = api.getMonitorPower(companyId, timeType, sTime, sTime, queryText)
        RxUtil.subscribe(observable, this, {
            val items = it.table1!!
            val adapter = VHTableUtil.createVHTableAdapter("  监测点  ", this, items)
            vhTable.adapter = adapter
            adapter?.setOnRowClickListener { position ->
                val bundle = Bundle()
                bundle.putString("meterId", items[position].meterId)
                bundle.putString("meterName", items[position].meterName)
                bundle.putString("timeType", timeType)
                // Sends the Calendar as epoch milliseconds rather than the formatted tv_date text.
                bundle.putLong("date", date.timeInMillis)
                bundle.putString("companyId", companyId)
                toActivity(MonitorPowerDetailActivity::class.java, bundle)
            }
        })
    }
}
