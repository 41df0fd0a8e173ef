/*
 * Shows a filter form for alert queries and hands the chosen values back to the calling activity
 * as a result. onCreate runs initData first, which reads companyId and binds the spinner adapter,
 * then wires the click listeners, then calls loadLevels, which needs that adapter. The level
 * spinner and levels share one list, so a spinner position indexes levels directly. Pressing OK
 * validates the date range and returns the date texts, meter name and selected level under
 * ResultCode.QUERY; cancel finishes without setting a result.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.AlertLevel
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.TimeType
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import kotlinx.android.synthetic.main.activity_alert_query.*
import java.util.ArrayList
import java.util.Calendar

class AlertQueryActivity : BaseActivity() {
    /**
     * Both calendars start at the current time; initData then moves startTime back to day 1 of the
     * same month, and both objects are passed to the date pickers and to checkDate.
     */
    var startTime: Calendar = Calendar.getInstance()
    var endTime: Calendar = Calendar.getInstance()
    lateinit var companyId: String
    val levels = ArrayList<AlertLevel>()
    lateinit var adapter: ArrayAdapter<AlertLevel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_query)
        initData()
        initListeners()
        loadLevels()
    }

    private fun loadLevels() {
        // A default AlertLevel is put at position 0 before the request, so the spinner has an
        // entry before the server reply arrives or if it never does; the server's levels are
        // appended after it.
        with(levels) {
            clear()
            add(AlertLevel())
            adapter.notifyDataSetChanged()

            RxUtil.subscribe(api.getAlertLevels(companyId), this@AlertQueryActivity) {
                addAll(it.table1!!)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initListeners() {
        tv_cancel.setOnClickListener {
            finish()
        }

        tv_ok.setOnClickListener {
            if (DateUtil.checkDate(startTime, endTime, TimeType.DAY, this)) {
                val intent = Intent()
                // The dates sent back are the displayed texts in yyyy-MM-dd form, while checkDate
                // was given the Calendar objects.
                intent.putExtra("sTime", tv_start.text.toString())
                intent.putExtra("eTime", tv_end.text.toString())
                intent.putExtra("meterName", et_meter_name.text.toString())
                levels.apply {
                    val level = this[sp_level.selectedItemPosition]
                    intent.putExtra("alertLevel", level.code)
                    intent.putExtra("alertLevelName", level.name)
                }
                setResult(ResultCode.QUERY, intent)
                finish()
            }
        }

        tv_start.setOnClickListener {
            ViewUtil.showDataPicker(this, startTime, tv_start, TimeType.DAY) {}
        }

        tv_end.setOnClickListener {
            ViewUtil.showDataPicker(this, endTime, tv_end, TimeType.DAY) {}
        }
    }

    private fun initData() {
        btn_query.visibility = View.GONE
        startTime.set(Calendar.DAY_OF_MONTH, 1)
        tv_start.text = DateUtil.getFormatDate(startTime, "yyyy-MM-dd")
        tv_end.text = DateUtil.getFormatDate(endTime, "yyyy-MM-dd")
        companyId = intent.getStringExtra("companyId")
        adapter = ArrayAdapter<AlertLevel>(this, android.R.layout.simple_spinner_item, levels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_level.adapter = adapter
    }
}
