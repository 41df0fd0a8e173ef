/*
 * Shows a company's transformer summary, total capacity and count, and keeps that company's
 * transformer list for the four detail screens. refresh runs from init with the fragment arguments
 * and does nothing unless the user is logged in. Each refresh sends two requests: the summary
 * answer fills the text views, and the list answer replaces transList. The click handlers open a
 * detail screen only once that list is non-empty, passing it with the companyId.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.app.Activity
import android.os.Bundle
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.TransEconomicOperationActivity
import com.ixsarix.android.elec.powercontrol.activity.TransFactorActivity
import com.ixsarix.android.elec.powercontrol.activity.TransLoadActivity
import com.ixsarix.android.elec.powercontrol.activity.TransPowerActivity
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.Trans
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_transformer.*

class TransformerFragment : BaseFragment() {

    val transList = arrayListOf<Trans>()
    // Used until refresh reads companyId from the bundle, and sent to the detail screens.
    private var companyId : String = "101"

    override fun getLayout() = R.layout.fragment_transformer

    override fun init() {
        refresh(arguments)
        initListeners()
    }

    override fun refresh(bundle: Bundle) {
        if(isLogin()) {
            companyId = bundle.getString("companyId")

            // Emptying the list at once makes clicks do nothing until the new list arrives.
            transList.clear()
            //获取变压器主页信息
            val transInfo = api.getTransInfo(companyId)
            RxUtil.subscribe(transInfo,activity){
                val trans = it.transInfo!!
                // Example: a value of 500 and a count of 3 show "500kVA" and "3台".
                tv_power?.text = "" + trans.value +"kVA"
                tv_count?.text = "" + trans.count + "台"
            }
            //获取变压器列表
            val companyTransList = api.getCompanyTransList(companyId,"","")
            // Holds the company this request was for, because a later refresh can change companyId
            // before this answer comes back.
            val requested = companyId
            RxUtil.subscribe(companyTransList,null){
                // Only the latest company's answer is kept, and it replaces what an earlier one added.
                if (requested == companyId) {
                    transList.clear()
                    transList.addAll(it.table1!!)
                }
            }
        }
    }

    private fun initListeners() {
       v1.setOnClickListener {
            checkAndToActivity(TransFactorActivity::class.java)
        }
        v2.setOnClickListener {
            checkAndToActivity(TransPowerActivity::class.java)
        }
        v3.setOnClickListener {
            checkAndToActivity(TransEconomicOperationActivity::class.java)
        }
        v4.setOnClickListener {
           checkAndToActivity(TransLoadActivity::class.java)
        }
    }

    fun checkAndToActivity(clazz: Class<out Activity>) {
        // An empty list means nothing has been loaded yet, so the click is ignored.
        if (transList.size != 0) {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            // The whole transList goes to the next screen under the key "meterList".
            bundle.putSerializable("meterList", transList)
            toActivity(clazz, bundle)
        }
    }
}
