/*
 * Lists the companies that belong to the logged-in user's dept and lets the user pick one. The
 * entry whose id matches the passed companyId is flagged as selected. A tap returns the chosen
 * company to the caller and closes the screen.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.CompanyAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.Company
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.activity_company_list.*

class CompanyListActivity : BaseActivity() {

    // This list is shared by the adapter and the click handler, so a row position indexes it
    // directly.
    val companyList = ArrayList<Company>()

    lateinit var companyId: String

    lateinit var agentId: String

    lateinit var adapter: CompanyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_list)
        initData()
        initListeners()
    }

    private fun initListeners() {
        listView.setOnItemClickListener { _, _, position, _ ->
            Intent().apply {
                Bundle().apply {
                    // The Company is passed serialized under the key "company".
                    putSerializable("company", companyList[position])
                }.also {
                    putExtras(it)
                    // The result is set before finish so that the calling activity receives it.
                    this@CompanyListActivity.setResult(ResultCode.COMPANY_SELECT, this)
                }
            }.also {
                this.finish()
            }
        }
    }

    private fun initData() {
        setNavTitle("选择企业")
        setBackAction()
        companyId = intent.getStringExtra("companyId")!!
        // This throws if no user is logged in or the user's deptId is null.
        agentId = loginUser?.deptId!!
        adapter = CompanyAdapter(companyList, this)
        listView.adapter = adapter

        // Loading starts only after the adapter is attached, so the callback can notify it.
        loadData()
    }

    private fun loadData() {
        api.getCompanyList(agentId).apply {
            RxUtil.subscribe(this, this@CompanyListActivity) { ret ->
                companyList.addAll(ret.table1!!)

                // Every company whose cpId equals companyId gets select set; the others keep
                // whatever value they already had.
                companyList.forEach { item ->
                    if (companyId == item.cpId) {
                        item.select = true
                    }
                }

                adapter.notifyDataSetChanged()
            }
        }
    }
}
