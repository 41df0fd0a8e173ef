/*
 * Searches a company's monitoring points by name and returns the one the user taps to the calling
 * screen. On creation the activity reads companyId from the intent and binds an adapter to the
 * shared meterList. The options menu attaches a SearchView whose submit calls loadData, which
 * fetches matching points and refills meterList. A row tap sends back meterId and name with
 * ResultCode.TRANS_SELECTED and finishes. companyId is read in onCreate, before any search can be
 * submitted.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.MonitorSelectAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.MonitorSelectItem
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.activity_monitor_query.*

class MonitorQueryActivity : BaseActivity(), SearchView.OnQueryTextListener {
    lateinit var companyId: String
    // The adapter reads this same list, so every change to it is followed by notifyDataSetChanged.
    val meterList: ArrayList<MonitorSelectItem> = ArrayList()
    lateinit var adapter: MonitorSelectAdapter
    override fun onQueryTextChange(newText: String?): Boolean {
        // Typing alone never starts a search; only onQueryTextSubmit does.
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        loadData(query!!)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_query)
        initData()
        initListeners()
    }

    private fun initListeners() {
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes meterList directly, because the adapter shows meterList in its
                // own order.
                val item = meterList[position]

                val intent = Intent()
                intent.putExtra("meterId", item.id)
                intent.putExtra("name", item.name)
                // The caller tells a chosen point apart from a plain back press by this result
                // code and reads both extras.
                setResult(ResultCode.TRANS_SELECTED, intent)
                finish()
            }
        }
    }

    private fun initData() {
        setBackAction()
        setNavTitle("监测点查询")
        // loadData sends companyId with every search.
        companyId = intent.getStringExtra("companyId")

        adapter = MonitorSelectAdapter(meterList, this)
        listView.adapter = adapter
    }


    /**
     * 创建一个菜单选项
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.search, menu)
        val searchItem = menu?.findItem(R.id.ab_search)
        val searchView = MenuItemCompat.getActionView(searchItem) as SearchView
        searchView.setSubmitButtonEnabled(true)
        searchView.queryHint = "请输入监测点名称"
        searchView.setIconifiedByDefault(true)
        searchView.setOnQueryTextListener(this)

        return true
    }

    fun loadData(query: String) {
        // Emptying the list at once clears the previous results while the request is pending.
        meterList.clear()
        adapter.notifyDataSetChanged()

        RxUtil.subscribe(api.getMeterList(companyId, "", "", "",query), this) {
                // Each answer replaces the rows, so a search sent twice does not list them twice.
                meterList.clear()
                // An empty answer shows a toast and leaves the list empty, since addAll then adds
                // nothing.
                if (it.table1!!.isEmpty()){
                    showToast("查询结果为空")
                }
                meterList.addAll(it.table1!!)
                adapter.notifyDataSetChanged()
            }
    }
}
