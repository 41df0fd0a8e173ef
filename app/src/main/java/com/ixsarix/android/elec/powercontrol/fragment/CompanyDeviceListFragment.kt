/*
 * Shows one company's devices in a list and passes the tapped device to itemSelectedListener. init
 * binds the adapter and click handler, then loads at once. loadData empties the shared data list,
 * shows the loading view, fetches the devices for companyId, then hides the loader and refills the
 * list on success.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.view.View
import android.widget.ListView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.CompanyDeviceAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.CompanyDevice
import com.ixsarix.android.elec.powercontrol.bean.DeviceItemSelectedListener
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.LoadView

/**
 * 企业设备列表
 */
class CompanyDeviceListFragment : BaseFragment() {
    lateinit var adapter: CompanyDeviceAdapter
    var itemSelectedListener: DeviceItemSelectedListener? = null
    /**
     * The adapter wraps this same list object, so it is changed in place and never reassigned.
     */
    var data = arrayListOf<CompanyDevice>()
    /**
     * Must be set before init, which loads right away with it.
     */
    var companyId = ""

    override fun getLayout() = R.layout.fragment_company_device_list

    override fun init() {
        adapter = CompanyDeviceAdapter(data, activity)
        view.findViewById<ListView>(R.id.listView).adapter = adapter
        view.findViewById<ListView>(R.id.listView).setOnItemClickListener { _, _, position, _ ->
            itemSelectedListener?.onItemSelected(data[position])
        }
        loadData()
    }

    fun loadData() {
        // Clearing first means a failed request leaves an empty list, not stale rows.
        data.clear()
        adapter.notifyDataSetChanged()
        view.findViewById<LoadView>(R.id.iv_loading).visibility = View.VISIBLE
        view.findViewById<LoadView>(R.id.iv_loading).startLoad()
        RxUtil.subscribe(api.getDeviceList(companyId)){ it, isSuccess ->
            view.findViewById<LoadView>(R.id.iv_loading).stopLoad()
            view.findViewById<LoadView>(R.id.iv_loading).visibility = View.GONE
            if (isSuccess){
                // A successful result without table1 throws instead of showing an empty list.
                data.addAll(it?.table1 ?: throw NullPointerException())
                adapter.notifyDataSetChanged()
            }
        }
    }

}
