/*
 * Shows a company's real-time alerts, like OtherListFragment, with the same paging. Refresh sets
 * page to 1 and load-more raises it, then loadData asks for 10 rows per page. The adapter here has
 * operation mode turned on, and updateProcessState lets other code redraw the rows. Everything is
 * set up in init before a refresh is asked for 500 ms later.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.CompanyAlert
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.XListView
import kotlinx.android.synthetic.main.fragment_real_time_alert_list.*

class RealTimeAlertListFragment : BaseFragment() {
    lateinit var companyId: String

    // The adapter keeps this list by reference, so loadData changes it in place and then notifies
    // the adapter.
    private val alertList = ArrayList<CompanyAlert>()
    lateinit var adapter: CompanyAlertAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_real_time_alert_list
    }

    override fun init() {
        initData()
        initListeners()
        RxUtil.delay(500) { xListView.startRefresh() }
    }

    private fun initListeners() {
        xListView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                page = 1
                loadData()
            }

            override fun onLoadMore() {
                page++
                loadData()
            }
        })
    }

    private fun initData() {
        companyId = arguments.getString("companyId")
        adapter = CompanyAlertAdapter(alertList, activity)
        // Turns on the adapter's operation mode, unlike the adapter in OtherListFragment.
        adapter.setOperation(true)
        xListView.adapter = adapter
        xListView.setPullRefreshEnable(true)
    }

    var page = 1
    private fun loadData() {
        // On page 1 the old rows are dropped and the list is redrawn empty before the request is
        // sent.
        if (page == 1) {
            alertList.clear()
            adapter.notifyDataSetChanged()
        }

        RxUtil.subscribe(api.getRealTimeAlertList(companyId, page, 10)) { t: ResultTableList<CompanyAlert>?, isSuccess: Boolean ->
            xListView.stopRefresh(isSuccess)
            xListView.stopLoadMore()
            if (isSuccess) {
                alertList.addAll(t?.table1!!)
                // Example: with totalCount 15, page 1 gives 10 rows, so load-more stays on; page 2
                // brings the count to 15, so it turns off.
                xListView.setPullLoadEnable(alertList.size < t.results?.totalCount!!)
                adapter.notifyDataSetChanged()
            } else if (page > 1) {
                // The failed page is asked for again by the next load-more.
                page--
            }
        }
    }

    // Redraws the rows from the list already held, without a new request to the server.
    fun updateProcessState(alertId: String?) {
        adapter.notifyDataSetChanged()
    }

}
