/*
 * Shows a paged list of reports for companyId and reportType in an XListView. A refresh resets
 * page to 1 and empties data, while load-more moves to the next page. Each loadData call fetches
 * the current page through api and, on success, appends the rows and keeps load-more enabled only
 * while fewer rows are held than the reported total. The adapter is built on the same data list,
 * so each change to it is followed by notifyDataSetChanged.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.ReportAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.Report
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.XListView
import kotlinx.android.synthetic.main.fragment_report_info.*

class ReportInfoFragment : BaseFragment() {

    var adapter: ReportAdapter? = null
    // Both are sent unchanged in every request, so they are read when each load starts.
    var companyId: String = ""
    var reportType: String = ""

    // Pages count from 1, and a failed load-more steps this back so the same page is asked for
    // again.
    var page: Int = 1
    var data = arrayListOf<Report>()

    override fun getLayout() = R.layout.fragment_report_info

    override fun init() {
        adapter = ReportAdapter(data, activity)
        listView.setAdapter(adapter)
        initListeners()
        // The first load goes through the list's refresh after a short delay rather than calling
        // loadData directly.
        RxUtil.delay(100) { listView.startRefresh() }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.cancel()
    }

    fun cancel() {
        adapter?.cancel()
    }

    private fun initListeners() {
        listView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                page = 1
                loadData()
            }

            override fun onLoadMore() {
                page ++
                loadData()
            }
        })
    }

    private fun loadData() {
        if (page == 1) {
            // Clearing before the request removes old rows at once, so a refresh shows an empty
            // list until its answer arrives.
            data.clear()
            adapter?.notifyDataSetChanged()
        }
        val reportList = api.getReportList(companyId, reportType, page)
        RxUtil.subscribe(reportList) { result, success ->
            listView?.stopLoadMore()
            listView?.stopRefresh(success)
            if (success) {
                data.addAll(result!!.table1!!)
                // Example: with totalCount 25, load-more stays enabled at 20 rows and is switched
                // off at 25.
                listView?.setPullLoadEnable(data.size < result.results!!.totalCount!!)
                adapter?.notifyDataSetChanged()
            } else if (page > 1) {
                // The failed page is asked for again by the next load-more.
                page--
            }
        }
    }
}
