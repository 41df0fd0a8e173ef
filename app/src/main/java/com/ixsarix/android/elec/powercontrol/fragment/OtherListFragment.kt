/*
 * Shows one company's real-time alerts in a paged pull-to-refresh list. init reads the companyId
 * argument and binds the adapter to alertList. It then registers the listener and asks the list to
 * refresh after 500 ms. Refresh resets page to 1 and load-more raises it; both call loadData,
 * which asks for 10 rows per page and appends them.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.CompanyAlert
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.XListView
import kotlinx.android.synthetic.main.fragment_other_list.*

class OtherListFragment : BaseFragment() {
    lateinit var companyId: String

    // The adapter holds this same list, so loadData changes it in place and then notifies the
    // adapter.
    val alertList = ArrayList<CompanyAlert>()
    lateinit var adapter: CompanyAlertAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_other_list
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
        xListView.adapter = adapter
        xListView.setPullRefreshEnable(true)
    }

    // Page number sent to the server, starting at 1. The listeners set it before they call
    // loadData.
    var page = 1
    private fun loadData() {
        // A refresh clears the old rows first, so the pages that follow append to an empty list.
        if (page == 1) {
            alertList.clear()
            adapter.notifyDataSetChanged()
        }

        RxUtil.subscribe(api.getRealTimeAlertList(companyId, page, 10)) { t: ResultTableList<CompanyAlert>?, isSuccess: Boolean ->
            xListView.stopRefresh(isSuccess)
            xListView.stopLoadMore()
            if (isSuccess) {
                alertList.addAll(t?.table1!!)
                // Load-more stays on while fewer rows are held than totalCount. With a total of
                // 23, it is on after page 2 (20 rows) and off after page 3 (23 rows).
                xListView.setPullLoadEnable(alertList.size < t.results?.totalCount!!)
                adapter.notifyDataSetChanged()
            } else if (page > 1) {
                // The failed page is asked for again by the next load-more.
                page--
            }
        }
    }

}
