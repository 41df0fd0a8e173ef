/*
 * Lists distribution-room equipment for query keys passed in the Intent and opens a detail screen
 * for the tapped item. onCreate runs initDaat before loadData, because initDaat reads the keys
 * that the request needs and creates the adapter that the response callback updates. The click
 * handler passes on the item's CODE_NO and EQ_NAME along with the same three keys.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.DistrRoomAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.DistrRoomBean
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.activity_distr_room.*

class DistrRoomActivity : BaseActivity() {
    // This is set in initDaat, and the loadData callback depends on it.
    lateinit var adapter: DistrRoomAdapter

    // These three values are read from Intent extras and passed unchanged both to the list request
    // and to the detail screen.
    var qtcp = ""
    var qtkey = ""
    var qtkey1 = ""

    var eqname = ""

    // The adapter holds this same list instance, so adding to it and then notifying the adapter is
    // enough to refresh the ListView.
    var roomList = ArrayList<DistrRoomBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distr_room)
        initDaat()
        loadData()
        initListener()
    }

    private fun initListener() {
        listView.setOnItemClickListener { _, _, position, _ ->

            val intent = Intent()
            val bundle = Bundle()
            // position indexes roomList directly, since the adapter shows the same list in the
            // same order.
            bundle.putString("qtval", roomList[position].CODE_NO)
            bundle.putString("eqname", roomList[position].EQ_NAME)
            bundle.putString("qtcp", qtcp)
            bundle.putString("qtkey", qtkey)
            bundle.putString("qtkey1", qtkey1)
            intent.putExtras(bundle)
            intent.setClass(this, DistrRoomDetaActivity::class.java)
            this@DistrRoomActivity.startActivity(intent)
        }
    }

    private fun initDaat() {
        val title = intent.getStringExtra("title")
        // If the "title" extra is missing or empty, a fixed title is used; otherwise the given
        // title is shown with a suffix added.
        if (TextUtils.isEmpty(title)) {
            setNavTitle("配电房设备概况")
        } else {
            setNavTitle("$title" + "概况")
        }
        setBackAction{
            finish()
        }
        adapter = DistrRoomAdapter(roomList, this)
        listView.adapter = adapter
        qtcp = intent.getStringExtra("qtcp")
        qtkey = intent.getStringExtra("qtkey")
        qtkey1 = intent.getStringExtra("qtkey1")
    }

    private fun loadData() {
        val observable = api.getDistrRoomBeanList(qtcp, qtkey, qtkey1)
        RxUtil.subscribe(observable, this) {
            // The results are appended, not replaced, so a second load would duplicate rows;
            // table1 is asserted non-null.
            roomList.addAll(it.table1!!)
            adapter.notifyDataSetChanged()
        }
    }


}
