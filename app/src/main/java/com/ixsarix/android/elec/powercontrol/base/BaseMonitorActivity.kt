/*
 * Base activity for screens filtered by monitoring point. It reads companyId and meterList from
 * the launching intent and opens MonitorSelectActivity when v_monitor is tapped. The returned
 * selection becomes queryText, and then the subclass's loadData runs.
 */
package com.ixsarix.android.elec.powercontrol.base

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.MonitorSelectActivity
import com.ixsarix.android.elec.powercontrol.bean.Meter
import com.ixsarix.android.elec.powercontrol.bean.ResultCode

/**
 * 公共部分:
 *  1、数据声明：companyId、meterList、queryText
 *  2、加载Data和监听事件绑定
 *
 *  如果Activity使用了相关查询条件，需要继承此Activity
 *  Activity中需要实现`fun loadData()`
 *
 *  Layout中需要的控件：v_monitor、tv_monitor
 */
abstract class BaseMonitorActivity : BaseActivity() {

    lateinit var companyId: String
    lateinit var meterList: ArrayList<Meter>
    /**
     * Holds four pipe-separated fields, siteId|subNo|transNo|meterId, and all four empty, as here,
     * means every monitoring point. For example, siteId S1 with meterId M2 gives S1|||M2.
     */
    var queryText = "|||"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = intent.getStringExtra("companyId")
        meterList = intent.getSerializableExtra("meterList") as ArrayList<Meter>
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted as long as the result is TRANS_SELECTED. Other results
        // leave the filter unchanged and load nothing.
        if (resultCode == ResultCode.TRANS_SELECTED) {
            if (data != null) {
                findViewById<TextView>(R.id.tv_monitor).text = data.getStringExtra("name")
                // Missing extras become empty fields, so queryText always keeps exactly four
                // fields.
                val siteId = data.getStringExtra("siteId") ?: ""
                val subNo = data.getStringExtra("subNo") ?: ""
                val transNo = data.getStringExtra("transNo") ?: ""
                val meterId = data.getStringExtra("meterId") ?: ""
                queryText = "$siteId|$subNo|$transNo|$meterId"
            } else {
                // A result with no data resets the filter to all points and sets the label to
                // match.
                queryText = "|||"
                findViewById<TextView>(R.id.tv_monitor).text = "所有监测点"
            }
            loadData()
        }
    }

    /**
     * Hands the same company and meter list to the picker, and request code 1 brings the choice
     * back through onActivityResult.
     */
    open fun initListeners() {
        findViewById<LinearLayout>(R.id.v_monitor).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            bundle.putSerializable("meterList", meterList)
            toActivity(MonitorSelectActivity::class.java, bundle, 1)
        }
    }

    open fun initData() {
        setBackAction()
        // Re-reads the extras set in onCreate, then binds the click listener, which uses them.
        companyId = intent.getStringExtra("companyId")
        meterList = intent.getSerializableExtra("meterList") as ArrayList<Meter>
        initListeners()
    }

    abstract fun loadData()
}
