/*
 * Shows a company's real-time alerts as a paged list in an XListView that supports pull-to-refresh
 * and load-more. init must run initData first, because the listeners and the delayed refresh both
 * reach loadData, which needs the lateinit companyId and adapter. The page field is shared state:
 * the listener callbacks move it, and loadData reads it to build the request and to decide whether
 * to clear the list.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.CompanyAlert
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.XListView
import kotlinx.android.synthetic.main.fragment_real_time_alert_list.*

class InspecnListFragment : BaseFragment() {

    lateinit var companyId: String
    // Page numbers start at 1, which loadData treats as a fresh list.
    var page = 1
    val alertList = arrayListOf<CompanyAlert>()
    lateinit var adapter: CompanyAlertAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_real_time_alert_list
    }

    override fun init() {
        initData()
        initListeners()
        // The refresh is started from code through RxUtil.delay, so onRefresh makes the first
        // request without the user pulling.
        RxUtil.delay(500){
            xListView.startRefresh()
        }
    }

    private fun initListeners() {
        xListView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onLoadMore() {
                page++
                loadData()
            }

            override fun onRefresh() {
                // A refresh starts over from the first page
                page = 1
                loadData()
            }

        })
    }

    private fun initData() {
        companyId = arguments.getString("companyId")
        adapter = CompanyAlertAdapter(alertList, activity)
        xListView.setAdapter(adapter)
        xListView.setPullRefreshEnable(true)
    }

    private fun loadData() {
        // Clearing before the request makes page 1 results replace the list instead of being
        // appended to it.
        if (page == 1) {
            alertList.clear()
            adapter.notifyDataSetChanged()
        }
        // Pages hold 10 items, so page 3 asks for items 21 to 30.
        val observable = api.getRealTimeAlertList(companyId, page, 10)
        RxUtil.subscribe(observable, t@ { t, isSuccess ->
            xListView.stopRefresh(isSuccess)
            xListView.stopLoadMore()
            if (isSuccess) {
                alertList.addAll(t!!.table1!!)
                // Load-more stays on while fewer items are shown than the server total. With a
                // totalCount of 25, the third page brings the list to 25 and turns it off.
                xListView.setPullLoadEnable(alertList.size < t.results!!.totalCount!!)
                adapter.notifyDataSetChanged()
            } else if (page > 1) {
                // The failed page is asked for again by the next load-more.
                page--
            }
        })
    }

}
