/*
 * Shows a paged list of a company's historical alerts, filtered by date range, meter name and
 * alert level. init defaults the range to the first of the current month through today and then
 * calls refresh. The list's refresh and load-more callbacks set page and call loadData. loadData
 * requests ten alerts per page and appends them to alertList, which backs the adapter.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.AlertQueryActivity
import com.ixsarix.android.elec.powercontrol.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.CompanyAlert
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.XListView
import kotlinx.android.synthetic.main.fragment_history_alert_list.view.*
import java.util.Calendar

/**
 * 历史记录列表
 */
class HistoryAlertListFragment : BaseFragment() {
    /**
     * One-based page number, reset to 1 by pull-to-refresh and advanced by load-more.
     */
    private var page = 1
    lateinit var adapter: CompanyAlertAdapter
    lateinit var companyId: String
    var sTime = ""
    var eTime = ""
    var meterName = ""
    var alertLevel = ""
    var alertLevelName = ""
    val alertList = ArrayList<CompanyAlert>()

    override fun getLayout(): Int = R.layout.fragment_history_alert_list

    override fun init() {
        companyId = arguments!!.getString("companyId")!!

        adapter = CompanyAlertAdapter(alertList, activity)
        view!!.xListView.setAdapter(adapter)
        view!!.xListView.setPullRefreshEnable(true)
        initListeners()
        val c = Calendar.getInstance()
        // Today is the end of the default range. Setting DATE to 1 below moves the same calendar
        // to the first of the month, so on the 17th the range covers the 1st through the 17th.
        eTime = DateUtil.getFormatDate(c, "yyyy-MM-dd")

        c[Calendar.DATE] = 1
        sTime = DateUtil.getFormatDate(c, "yyyy-MM-dd")
        refresh()
    }

    private fun initListeners() {
        view!!.tv_query.setOnClickListener {
            val intent = Intent(activity, AlertQueryActivity::class.java)
            intent.putExtra("companyId", companyId)
            startActivityForResult(intent, 1)
        }
        view!!.xListView.setXListViewListener(object : XListView.IXListViewListener {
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


    fun loadData() {
        if (sTime.isEmpty()) {
            showToast("请选择开始时间")
            // The refresh indicator is stopped with a failure flag so the list does not stay in
            // the refreshing state when no request is sent.
            view!!.xListView.stopRefresh(false)
            return
        }
        if (eTime.isEmpty()) {
            showToast("请选择结束时间")
            view!!.xListView.stopRefresh(false)
            return
        }
        // A first-page load replaces the list, so old rows are dropped before the request instead
        // of being merged with the new ones.
        if (page == 1) {
            alertList.clear()
            adapter.notifyDataSetChanged()
        }
        val observable = api.getHistoryAlertList(companyId, meterName, alertLevel, sTime, eTime, page, 10)
        RxUtil.subscribe(observable) { t: ResultTableList<CompanyAlert>?, isSuccess: Boolean ->
            view!!.xListView.stopRefresh(isSuccess)
            view!!.xListView.stopLoadMore()
            if (isSuccess) {
                alertList.addAll(t!!.table1!!)
                val totalCount = t.results!!.totalCount!!
                view!!.tv_count.text = getCountText(totalCount)
                // Load-more stays enabled while fewer rows are held than the server total. With a
                // total of 25, it is on after 10 and 20 rows and off once the third page brings
                // 25.
                view!!.xListView.setPullLoadEnable(alertList.size < totalCount)
                adapter.notifyDataSetChanged()

            } else if (page > 1) {
                // The failed page is asked for again by the next load-more.
                page--
            }
        }


    }

    private fun getCountText(count: Int): CharSequence? {
        val string = "为您找到${count}条数据"
        val ss = SpannableString(string)
        // The red span skips the four-character prefix and the three-character suffix. For a count
        // of 25 the string has nine characters, so characters 4 to 6 highlight only the digits.
        val prefixLength = 4
        ss.setSpan(ForegroundColorSpan(Color.RED), prefixLength, string.length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    fun refresh() {
        // The query label is rewritten from the current filter fields each time, before the list
        // refresh starts after a 500 ms delay.
        view!!.tv_query.text = "  $sTime 至 $eTime/$meterName/$alertLevelName"
        RxUtil.delay(500) {
            view!!.xListView.startRefresh()
        }
    }

}
