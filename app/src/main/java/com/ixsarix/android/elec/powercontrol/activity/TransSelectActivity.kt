/*
 * Lets the user pick a transformer for a company in one of three ways: a dialog over a list passed
 * in, a dialog in a second mode, or a name search in TransQueryActivity. onCreate reads companyId
 * and the preloaded list from the intent. Both dialog modes report through the same
 * itemSelectedListener. Every path ends with transNo and transName set, ResultCode.TRANS_SELECTED
 * as the result, and the activity finished.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.powercontrol.bean.MonitorSelectItem
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.Trans
import com.ixsarix.android.elec.powercontrol.widget.TransSelectDialog
import kotlinx.android.synthetic.main.activity_trans_select.*

class TransSelectActivity : BaseActivity() {
    lateinit var companyId: String
    lateinit var transList: ArrayList<Trans>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_select)
        initData()
        initListeners()
    }

    private fun initListeners() {
        v_all.setOnClickListener {
            // This mode is given the list passed in with the intent, so it shows those rows
            // without building its own.
            TransSelectDialog()
                .init(companyId, transList)
                .listener(itemSelectedListener)
                .show(supportFragmentManager, "TransQuery")

        }
        v_tree.setOnClickListener {
            // This mode gets only the value 3 and companyId, not the preloaded list.
            TransSelectDialog()
                    .init(3, companyId)
                    .listener(itemSelectedListener)
                    .show(supportFragmentManager, "TransQuery")
        }
    }

    private fun initData() {
        setNavTitle("变压器选择")
        setBackAction()
        this.companyId = intent.getStringExtra("companyId")
        // The list arrives under the "meterList" key, and the cast to a non-null type throws if
        // that extra is missing.
        transList = intent.getSerializableExtra("meterList") as ArrayList<Trans>
    }

    // Both dialog modes share this listener, and it returns the same extras and code as a row tap
    // in TransQueryActivity.
    var itemSelectedListener: MonitorItemSelectedListener = object : MonitorItemSelectedListener {
        override fun onItemSelected(item: MonitorSelectItem) {
            val intent = Intent()
            intent.putExtra("transNo", item.id)
            intent.putExtra("transName", item.name)
            setResult(ResultCode.TRANS_SELECTED, intent)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.query, menu)
        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when (item.itemId) {
                R.id.action_query -> {
                    val bundle = Bundle()
                    bundle.putString("companyId", companyId)
                    // Request code 1 is not checked later, because onActivityResult looks only at
                    // the result code.
                    toActivity(TransQueryActivity::class.java, bundle, 1)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as leaving the search screen without a pick, keeps this
        // screen open for another try.
        if (resultCode == ResultCode.TRANS_SELECTED) {
            // The data intent is passed on unchanged, so the caller receives the same transNo and
            // transName extras.
            setResult(resultCode, data)
            finish()
        }
    }
}
