/*
 * Pages through the company's equipment list, 20 rows per request, filtered by the text in
 * et_query. Pull-to-refresh and the search button reset page to 1, and load-more raises it by one.
 * Each load goes through loadData: on page 1 it clears the rows first, and on an answer it appends
 * the rows and keeps load-more enabled only while fewer rows are shown than the server's total.
 * initData has to run before loadData, since companyId and adapter are lateinit.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.EquipmentAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.Equipment
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.XListView
import kotlinx.android.synthetic.main.activity_equipment_list.*

class EquipmentListActivity : BaseActivity() {

    lateinit var companyId: String

    // One-based page number of the next request, so page n asks for rows 20(n-1)+1 to 20n.
    var page = 1

    val equList: ArrayList<Equipment> = ArrayList()

    lateinit var adapter: EquipmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_list)
        initData()
        loadData()
        initListeners()
    }

    private fun initListeners() {
        xListView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onLoadMore() {
                page++
                loadData()
            }

            override fun onRefresh() {
                page = 1
                loadData()
            }
        })

        btn_search.setOnClickListener {
            page = 1
            loadData()
        }
    }

    private fun loadData() {
        // Clearing at once removes the old rows from view while the new page-1 request is still
        // pending.
        if (page == 1) {
            equList.clear()
            adapter.notifyDataSetChanged()
        }
        val key = et_query.text.toString()
        RxUtil.subscribe(api.getEquipmentList(companyId, key, page, 20)) { t, isSuccess ->
            xListView.stopRefresh(isSuccess)
            xListView.stopLoadMore()
            if (isSuccess) {
                // A page-1 answer replaces the rows, so two page-1 loads in flight do not both append.
                if (page == 1) equList.clear()
                equList.addAll(t!!.table1!!)
                adapter.notifyDataSetChanged()
                // For example, with totalCount 45, pages 1 and 2 show 40 rows, so load-more stays
                // enabled; page 3 adds 5 rows to reach 45, which turns it off.
                xListView.setPullLoadEnable(equList.size < t.results!!.totalCount!!)
            } else if (page > 1) {
                // The failed page is asked for again by the next load-more.
                page--
            }
        }
    }

    private fun initData() {
        setNavTitle("设备档案信息")
        setBackAction()
        // Throws if no user is logged in or the user has no companyId.
        this.companyId = loginUser?.companyId!!
        setTheme(R.style.ActionSheetStyle)
        adapter = EquipmentAdapter(equList, this)
        xListView.setAdapter(adapter)
        RxUtil.delay(200L) {
            xListView.startRefresh()
        }
    }
}
