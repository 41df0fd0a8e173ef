/*
 * Lists one level of a Site, Sub, Trans, Meter chain, with the level taken from the "position"
 * argument. Level 0 loads sites by companyId, and each deeper level also needs the id chosen above
 * it (siteId, subNo, transNo), all set by the caller. showCheckBtn, checkListener and isLast are
 * copied into the adapter only in init, so they must be set before it. loadData clears the rows,
 * shows the loading view and calls the request for its level; addData hides the view and fills
 * data on success. Tapping a row passes its item to itemSelectedListener.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.view.View
import android.widget.AdapterView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.MonitorSelectAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.Meter
import com.ixsarix.android.elec.powercontrol.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.powercontrol.bean.MonitorSelectItem
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList
import com.ixsarix.android.elec.powercontrol.bean.Site
import com.ixsarix.android.elec.powercontrol.bean.Sub
import com.ixsarix.android.elec.powercontrol.bean.Trans
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_monitor_select.*

class MonitorSelectFragment : BaseFragment() {
    // Rows shown by the adapter; each change here is followed by notifyDataSetChanged so the list
    // redraws.
    val data = ArrayList<MonitorSelectItem>()
    lateinit var adapter : MonitorSelectAdapter
    var showCheckBtn : Boolean = false
    var checkListener : MonitorItemSelectedListener? = null
    var isLast : Boolean = false
    var itemSelectedListener : MonitorItemSelectedListener? = null

    var companyId = ""
    var siteId = ""
    var subNo = ""
    var transNo = ""
    // Level index read from the arguments in init; -1 until then.
    var position = -1

    override fun getLayout(): Int = R.layout.fragment_monitor_select

    override fun init() {
        position = arguments.getInt("position")

        adapter = MonitorSelectAdapter(data,activity)
        adapter.showCheckBtn = showCheckBtn
        adapter.checkListener = checkListener
        adapter.isLast = isLast
        listView.adapter = adapter
        userVisibleHint = true

        // The lambda's position is the tapped row and shadows the level field, so data[position]
        // is the clicked item.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            itemSelectedListener?.onItemSelected(data[position])
        }

        // Only the first level loads on its own; deeper levels wait for a selection
        if (position == 0 && data.size == 0)
            loadData()
    }

    fun loadData() {
        // Clearing first makes a repeat call show only the new results instead of appending to the
        // old ones.
        data.clear()
        adapter.notifyDataSetChanged()
        iv_loading.visibility = View.VISIBLE
        iv_loading.startLoad()
        when(position) {
            0 -> loadSiteList()
            1 -> loadSubList()
            2 -> loadTransList()
            3 -> loadMeterList()
        }
    }

    fun loadSiteList() {
        // Site must be a MonitorSelectItem subtype for table1 to pass straight to addData; the
        // other three loaders work the same way.
        RxUtil.subscribe(api.getSiteList(companyId)) { t: ResultTableList<Site>?, isSuccess: Boolean ->
            addData(isSuccess,t?.table1)
        }
    }

    fun loadSubList() {
        RxUtil.subscribe(api.getSubList(companyId,siteId)) { t: ResultTableList<Sub>?, isSuccess: Boolean ->
            addData(isSuccess,t?.table1)
        }
    }

    fun loadTransList() {
        RxUtil.subscribe(api.getCompanyTransList(companyId,siteId,subNo)) { t: ResultTableList<Trans>?, isSuccess: Boolean ->
            addData(isSuccess,t?.table1)
        }
    }

    fun loadMeterList() {
        RxUtil.subscribe(api.getMeterList(companyId,siteId,subNo,transNo)){ t: ResultTableList<Meter>?, isSuccess: Boolean ->
            addData(isSuccess,t?.table1)
        }
    }

    fun addData(isSuccess: Boolean, list : List<MonitorSelectItem>?) {
        iv_loading.stopLoad()
        iv_loading.visibility = View.GONE
        // On failure the rows stay empty, since loadData already cleared them.
        if (isSuccess) {
            data.addAll(list!!)
            adapter.notifyDataSetChanged()
        }
    }
}
