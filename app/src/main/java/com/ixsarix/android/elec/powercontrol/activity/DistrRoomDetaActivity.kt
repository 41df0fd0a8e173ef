/*
 * Shows the detail rows for one entry: initData reads four query strings and a title from the
 * launching intent and binds an adapter to the still-empty detailList, then loadData requests rows
 * with those strings and fills the list. initData has to run before loadData, because loadData
 * reads the query fields and the lateinit adapter.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.view.View

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.DistrRoomDetaAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.DistrRoomDetaBean
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.activity_distr_room_deta.*

class DistrRoomDetaActivity:BaseActivity() {

    lateinit var adapter: DistrRoomDetaAdapter

    var detailList: ArrayList<DistrRoomDetaBean> = ArrayList()

    var qtcp: String = ""
    var qtval: String = ""
    var qtkey: String = ""
    var qtkey1: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distr_room_deta)
        initData()
        initListener()
        loadData()
    }

    fun initListener() {

    }


    fun initData() {
      qtcp= intent.getStringExtra("qtcp")
      qtval= intent.getStringExtra("qtval")
        qtkey=intent.getStringExtra("qtkey")
        qtkey1=intent.getStringExtra("qtkey1")
        val eqname=intent.getStringExtra("eqname")
        setNavTitle(eqname)

        setBackAction(View.OnClickListener { finish() })

        // qtval goes to the adapter as well as to the request.
        adapter= DistrRoomDetaAdapter(qtval,detailList,this)
        listview.adapter=adapter
    }

    private fun loadData(){
        // The request takes the arguments in the order qtcp, qtkey, qtkey1, qtval, so qtval comes
        // last and not second as the fields are listed.
        val observable=api.getDistrRoomDetaBeanList(qtcp,qtkey,qtkey1,qtval)
        RxUtil.subscribe(observable, this) {
            // detailList is the list the adapter was built with, so filling it in place and
            // notifying refreshes the rows.
            detailList.addAll(it.table1!!)
            adapter.notifyDataSetChanged()
        }
        }
}
