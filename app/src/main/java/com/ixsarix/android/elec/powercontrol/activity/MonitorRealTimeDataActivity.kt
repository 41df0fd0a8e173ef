/*
 * Shows a table of real-time voltage, current or power factor readings for a company's monitoring
 * points. The intent's dataType picks the quantity. initData runs the base setup, then sets the
 * title and calls loadData. loadData requests rows for companyId, dataType and queryText and hands
 * them to fillTable. fillTable builds the table, and a row click opens the detail screen with that
 * row and meterList.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.VHTableAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseMonitorActivity
import com.ixsarix.android.elec.powercontrol.bean.MonitorDataType
import com.ixsarix.android.elec.powercontrol.bean.MonitorRealTimeData
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.VHTableUtil
import kotlinx.android.synthetic.main.activity_monitor_real_time_data.*

class MonitorRealTimeDataActivity: BaseMonitorActivity() {
    // Stays -1 when the intent has no dataType, and the title part is then empty.
    var dataType: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_real_time_data)
        initData()
    }

    override fun initData() {
        super.initData()
        setBackAction()
        dataType = intent.getIntExtra("dataType", -1)
        val title = when(dataType) {
            MonitorDataType.VOLTAGE -> "电压"
            MonitorDataType.CURRENT -> "电流"
            MonitorDataType.POWER_FACTOR -> "功率因数"
            else -> ""
        }
        // For example, MonitorDataType.VOLTAGE gives the title "监测点·电压".
        setNavTitle("监测点·$title")
        loadData()
    }

    override fun loadData() {
        RxUtil.subscribe(api.getMonitorRealTimeData(companyId, dataType, queryText), this) { fillTable(it.table1!!) }
    }


    private fun fillTable(list: List<MonitorRealTimeData>) {
        for (item in list) {
            // Each row carries the quantity it was fetched for, so the detail screen receives it
            // with the item.
            item.dataType = dataType
        }
        val adapter = VHTableUtil.createVHTableAdapter("   监测点   ", this, list)
        adapter?.setOnRowClickListener(object : VHTableAdapter.OnRowClickListener {
            override fun onRowClick(row: Int) {
                val bundle = Bundle()
                bundle.putString("companyId", companyId)
                bundle.putInt("dataType", dataType)
                // The row index picks from the same list the table was built from.
                bundle.putSerializable("item", list[row])
                bundle.putSerializable("meterList", meterList)
                toActivity(MonitorRealTimeDetailActivity::class.java, bundle)
            }
        })

        // Each load builds a new adapter that replaces the table's previous one.
        vhTable.setAdapter(adapter)
    }
}
