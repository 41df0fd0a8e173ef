/*
 * Base activity for screens filtered by transformer. It starts on the first transformer in the
 * list passed by the caller and opens TransSelectActivity when v_trans is tapped. When a choice
 * comes back, it updates tv_trans and calls the subclass's loadData.
 */
package com.ixsarix.android.elec.powercontrol.base

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.TransSelectActivity
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.Trans

/**
 * 公共部分:
 *  1、初始化相关变量：companyId、transList、transNo、transName
 *  2、转变时，加载数据，并修改tv_trans
 *
 *  如果Activity使用了变压器选择控件，需要继承此Activity
 *  Activity中需要实现`fun loadData()`
 *
 *  Layout中需要的控件：v_trans、tv_trans
 */
abstract class BaseTransActivity : BaseActivity() {

    lateinit var companyId: String
    lateinit var transList: ArrayList<Trans>
    var transNo = ""
    var transName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = intent.getStringExtra("companyId")

        // The transformer list arrives under the key meterList, which is the same key
        // initListeners uses to pass it on.
        transList = intent.getSerializableExtra("meterList") as ArrayList<Trans>

        // The first entry is the default, so an empty list, or a null transNo or transName, throws
        // here.
        transNo = transList[0].transNo!!
        transName = transList[0].transName!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ResultCode.TRANS_SELECTED) {
            // A TRANS_SELECTED result must carry data with both extras, or this line throws
            // NullPointerException.
            transName = data?.getStringExtra("transName")!!
            transNo = data.getStringExtra("transNo")!!
            updateTrans()
        }
    }

    open fun initListeners() {
        findViewById<LinearLayout>(R.id.v_trans).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            bundle.putSerializable("meterList", transList)
            toActivity(TransSelectActivity::class.java, bundle, 1)
        }
    }

    open fun initData() {
        setBackAction()
        // Shows the default transformer and loads its data once, before the listener is bound.
        updateTrans()
        initListeners()
    }

    fun updateTrans() {
        // Every change of transformer, whether initial or selected, goes through here, so the
        // label and the data stay in step.
        findViewById<TextView>(R.id.tv_trans).text = transName
        loadData()
    }

    abstract fun loadData()

}
