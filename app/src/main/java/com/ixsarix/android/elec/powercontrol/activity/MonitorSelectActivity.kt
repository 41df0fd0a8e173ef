/*
 * Lets the user pick a monitoring point for the caller and returns it as a TRANS_SELECTED result.
 * There are three routes: v_all returns with no extras; the tree dialog returns the dialog's
 * siteId, subNo, transNo and meterId plus the item name; and a reply from the query screen is
 * forwarded unchanged. Each route finishes this screen right after setting the result.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.Meter
import com.ixsarix.android.elec.powercontrol.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.powercontrol.bean.MonitorSelectItem
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.widget.TransSelectDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_monitor_select.*

class MonitorSelectActivity : BaseActivity() {

    lateinit var companyId:String
    lateinit var meterList:ArrayList<Meter>
    // Kept so the selection listener can read the ids this dialog holds at the moment an item is
    // chosen.
    var dialog:TransSelectDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_select)

        initData()
        initListeners()
    }

    private fun initListeners(){
        v_all.setOnClickListener {
            // No Intent is attached, so on this route the caller receives null result data.
            setResult(ResultCode.TRANS_SELECTED)
            finish()
        }

        v_tree.setOnClickListener {
            // Each tap builds a new dialog and replaces the old reference, so the listener reads
            // the one most recently shown.
            dialog = TransSelectDialog().init(4, companyId).listener(itemSelectedListener).showCheck(true)
            dialog?.show(supportFragmentManager, "MonitorQuery")
        }
    }

    private fun initData(){
        setNavTitle("监测点选择")
        setBackAction()
        companyId = intent.getStringExtra("companyId")
        meterList = intent.getSerializableExtra("meterList") as ArrayList<Meter>
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true shows the query menu; its action is handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.query, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.action_query){
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            toActivity(MonitorQueryActivity::class.java, bundle, 1)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == ResultCode.TRANS_SELECTED){
            // Passes the query screen's Intent straight through, so the caller gets the same
            // extras as if it had opened MonitorQueryActivity itself.
            setResult(resultCode, data)
            finish()
        }
    }

    // Built with the activity, before dialog exists; it only runs from a dialog that was assigned
    // to dialog just before show.
    var itemSelectedListener: MonitorItemSelectedListener = object : MonitorItemSelectedListener {
        override fun onItemSelected(item: MonitorSelectItem) {
            val intent = Intent()
            // The ids come from the dialog's state rather than from item; only the name is read
            // from the item.
            intent.putExtra("siteId", dialog?.siteId)
            intent.putExtra("subNo", dialog?.subNo)
            intent.putExtra("transNo", dialog?.transNo)
            intent.putExtra("meterId", dialog?.meterId)
            intent.putExtra("name", item.name)
            setResult(ResultCode.TRANS_SELECTED, intent)
            finish()
        }
    }
}
