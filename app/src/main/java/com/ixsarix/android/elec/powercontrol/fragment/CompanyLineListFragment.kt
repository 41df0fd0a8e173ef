/*
 * Lists a company's lines for one device, reusing the device list layout and its loading view.
 * init only binds the adapter and the click handler. The caller sets companyId and deviceId and
 * then calls loadData, which clears the list, shows the loader and refills the list on success.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.view.View
import android.widget.ListView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.CompanyLineAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.CompanyLine
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.LoadView

/**
 * 企业回路列表
 */
class CompanyLineListFragment : BaseFragment() {
    lateinit var adapter: CompanyLineAdapter
    /**
     * Must be assigned before the first row tap, because reading an unset lateinit throws.
     */
    lateinit var itemSelectedListener: (CompanyLine)->Unit
    var data = arrayListOf<CompanyLine>()
    var companyId = ""
    var deviceId = ""

    override fun getLayout() = R.layout.fragment_company_device_list

    override fun init() {
        adapter = CompanyLineAdapter(data, activity)
        view.findViewById<ListView>(R.id.listView).adapter = adapter
        view.findViewById<ListView>(R.id.listView).setOnItemClickListener { _, _, position, _ ->
            itemSelectedListener(data[position])
        }
    }

    /**
     * Needs init to have run, since it uses the adapter and the view.
     */
    fun loadData() {
        data.clear()
        adapter.notifyDataSetChanged()
        view.findViewById<LoadView>(R.id.iv_loading).visibility = View.VISIBLE
        view.findViewById<LoadView>(R.id.iv_loading).startLoad()
        RxUtil.subscribe(api.getLineList(companyId,deviceId)){ it, isSuccess ->
            view.findViewById<LoadView>(R.id.iv_loading).stopLoad()
            view.findViewById<LoadView>(R.id.iv_loading).visibility = View.GONE
            if (isSuccess){
                // A successful result without table1 throws.
                data.addAll(it?.table1 ?: throw NullPointerException())
                adapter.notifyDataSetChanged()
            }
        }
    }
}
