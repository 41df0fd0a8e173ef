/*
 * Shows a company's real-time alerts, ten per page, in a pull-to-refresh list for the companyId
 * argument. init sets up the adapter and listener, then starts a refresh after 500 ms. Refresh
 * resets page to 1 and load-more advances it. loadData clears the list on page 1 and appends each
 * successful page to alertList.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.CompanyAlert
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.XListView
import kotlinx.android.synthetic.main.fragment_month_list.*

class MonthListFragment : BaseFragment() {
    override fun getLayout(): Int  = R.layout.fragment_month_list

    // 1-based page index sent to getRealTimeAlertList.
    var page = 1
    val alertList = ArrayList<CompanyAlert>()
    lateinit var adapter:CompanyAlertAdapter
    lateinit var companyId:String

    override fun init() {
        initData()
        initListeners()
        RxUtil.delay(500){
            xListView.startRefresh()
        }
    }

    private fun initListeners() {
        xListView.setXListViewListener(object:XListView.IXListViewListener{
            override fun onLoadMore() {
                // Advanced before the request; a failed load rolls it back below.
                page++
                loadData()
            }

            override fun onRefresh() {
                page = 1
                loadData()
            }
        })
    }

    private fun initData() {
        companyId = arguments.getString("companyId")
        adapter = CompanyAlertAdapter(alertList,activity)
        xListView.setAdapter(adapter)
        xListView.setPullRefreshEnable(true)
    }

    private fun loadData() {
        // Page 1 means a refresh, so the old rows are dropped before new ones arrive.
        if (page == 1) {
            alertList.clear()
            adapter.notifyDataSetChanged()
        }

        val observable = api.getRealTimeAlertList(companyId, page, 10)
        RxUtil.subscribe(observable){t: ResultTableList<CompanyAlert>?, isSuccess: Boolean ->
            xListView.stopRefresh(isSuccess)
            xListView.stopLoadMore()

            if (isSuccess) {
                alertList.addAll(t?.table1!!)
                // Load-more stays on while rows remain: with totalCount 25, the pages give 10, 20
                // and 25 rows, so it turns off after page 3.
                xListView.setPullLoadEnable(alertList.size < t?.results?.totalCount!!)
                adapter.notifyDataSetChanged()
            } else if (page > 1) {
                // The failed page is asked for again by the next load-more.
                page--
            }
        }
    }
}
