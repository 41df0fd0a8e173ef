/*
 * Searches a company's transformers by name and returns the chosen one to the screen that opened
 * it. onCreate reads companyId from the launching intent and binds transList to the adapter. A
 * search submitted in the options menu goes to loadData, which empties the list, asks
 * api.getCompanyTransList for matches and refills transList from table1. Tapping a row returns
 * that row's id and name as transNo and transName with ResultCode.TRANS_SELECTED, then finishes.
 * initData must run before any search or tap, since both use companyId and the adapter.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.SearchView
import android.view.Menu

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.MonitorSelectAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.MonitorSelectItem
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.ResultTableList
import com.ixsarix.android.elec.powercontrol.bean.Trans
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.activity_trans_query.*

class TransQueryActivity : BaseActivity(), SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String?): Boolean {
        // Returning true consumes each keystroke without filtering, so a search only runs on
        // submit.
        return true;
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning true marks the submit as handled, so SearchView does not also start its
        // default search intent.
        loadData(query!!)
        return true;
    }

    // This one list backs the adapter and the click handler, so a row position always indexes the
    // item shown.
    val transList = ArrayList<MonitorSelectItem>()

    lateinit var companyId: String
    lateinit var adapter: MonitorSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_query)
        initData()
        initListeners()
    }

    private fun initListeners() {
        listView.setOnItemClickListener { parent, view, position, id ->
            val item = transList[position]
            val intent = Intent()
            intent.putExtra("transNo", item.id)
            intent.putExtra("transName", item.name)
            // TransSelectActivity watches for this result code and passes the intent on to its own
            // caller.
            setResult(ResultCode.TRANS_SELECTED, intent)
            finish()
        }
    }

    private fun initData() {
        setBackAction()
        setNavTitle("变压器查询")
        // companyId is a non-null String, so a launch without this extra fails here.
        this.companyId = intent.getStringExtra("companyId")
        adapter = MonitorSelectAdapter(transList, this)
        listView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        // Here we are using the MenuItemCompat APIs to retrieve the SearchView
        val searchView = MenuItemCompat.getActionView(menu?.findItem(R.id.ab_search)) as SearchView
        searchView.isSubmitButtonEnabled = true
        searchView.queryHint = "请输入变压器名称"
        searchView.setIconifiedByDefault(true)
        searchView.setOnQueryTextListener(this)
        return true
    }

    fun loadData(query: String) {
        // Clearing before the request removes old matches from view while the new request is
        // pending.
        transList.clear()
        adapter.notifyDataSetChanged()
        RxUtil.subscribe(api.getCompanyTransList(companyId, query), this, { t: ResultTableList<Trans> ->
            // Each answer replaces the rows, so a search sent twice does not list them twice.
            transList.clear()
            // An empty table only adds a toast; the list is still refreshed and left empty.
            if (t.table1!!.size == 0) {
                showToast("查询结果为空")
            }
            // Adding Trans rows to a MonitorSelectItem list compiles only because Trans is a
            // subtype of it.
            transList.addAll(t.table1!!)
            adapter.notifyDataSetChanged()
        })

    }
}
