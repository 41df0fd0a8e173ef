/*
 * Lists companies from a local DAO filtered by company name, box text and address. Each query runs
 * on a worker thread, and the result goes through a Handler to the main thread, which refills the
 * shared list, refreshes the adapter and closes the progress dialog that loadData opened. A
 * month-only date picker and a lazily created address dialog write their choices into text fields.
 * initData must run before loadData because dao and adapter are lateinit.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.AppCompatEditText
import android.widget.ListView
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.adapter.StatisticalCompanyAdapter
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.StatisticalCompany
import com.ixsarix.android.elec.powercontrol.db.dao.StatisticalCompanyDao
import com.ixsarix.android.elec.powercontrol.lib.address.widget.AddressSelector
import com.ixsarix.android.elec.powercontrol.lib.address.widget.BottomDialog
import com.ixsarix.android.elec.powercontrol.lib.address.widget.OnAddressSelectedListener
import com.ixsarix.android.elec.powercontrol.utils.DateUtil
import com.ixsarix.android.elec.powercontrol.utils.ProgressDialogUtil
import com.ixsarix.android.elec.powercontrol.utils.ViewUtil
import com.ixsarix.android.elec.powercontrol.widget.DatePickerDialog
import com.ixsarix.android.elec.powercontrol.widget.RadiusButton

import java.util.ArrayList
import java.util.Calendar

class StatisticalAnalysisActivity : BaseActivity() {

    /**
     * Wraps list, so the handler's in-place changes appear after notifyDataSetChanged.
     */
    lateinit var adapter: StatisticalCompanyAdapter

    lateinit var dao: StatisticalCompanyDao

    /**
     * The one list the adapter holds; it is only changed in place, never reassigned.
     */
    private val list = ArrayList<StatisticalCompany>()

    /**
     * Created on the first address tap and reused after that, so its listeners are attached once.
     */
    private var addressDialog: BottomDialog? = null

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * adapter; msg.obj carries the DAO result.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Replaces instead of appending, so each query shows only its own rows; an empty
            // result empties the list.
            list.clear()
            val arrayList = msg.obj as List<StatisticalCompany>
            list.addAll(arrayList)
            adapter.notifyDataSetChanged()
            ProgressDialogUtil.dismissDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistical_analysis)
        initData()
        initListeners()
        loadData()
    }

    private fun loadData() {
        // The dialog opened here is closed by the handler once the thread posts its result.
        ProgressDialogUtil.showDialog(this)
        getDataWithThread()
    }

    private fun getDataWithThread() {
        object : Thread() {
            override fun run() {
                // Filter values are read when the thread runs and passed to getList in the order
                // name, box, address.
                val box = findViewById<AppCompatEditText>(R.id.et_box).text.toString()
                val companyName = findViewById<AppCompatEditText>(R.id.et_companyName).text.toString()
                val address = findViewById<TextView>(R.id.tv_address).text.toString()
                val datas = dao.getList(companyName, box, address)
                // Waits one second before posting, so the progress dialog stays up at least that
                // long.
                sleep(1000)
                // The message goes to the handler above, which handles it on the main thread.
                val msg = Message.obtain()
                msg.obj = datas
                handler.sendMessage(msg)
            }
        }.start()
    }

    private fun initData() {
        setNavTitle("统计分析")
        setBackAction()
        adapter = StatisticalCompanyAdapter(list, this)
        findViewById<ListView>(R.id.listView).adapter = adapter
        // Both lateinit fields are ready before loadData in onCreate.
        dao = StatisticalCompanyDao(this)
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tv_address).setOnClickListener { showAddressPickerDialog() }
        findViewById<TextView>(R.id.tv_date).setOnClickListener { showDatePickerDialog() }
        findViewById<RadiusButton>(R.id.btn_query).setOnClickListener {
            // Hides the keyboard, then reruns the query with the current field values.
            ViewUtil.closeKeyboard(this)
            loadData()
        }
    }

    private fun showDatePickerDialog() {
        val c = Calendar.getInstance()
        val dateStr = (findViewById<TextView>(R.id.tv_date)).text.toString()
        val pattern = "yyyy年MM月"
        // An empty field starts the picker at today; otherwise the shown text is parsed with the
        // same year-年-month-月 pattern it was written in.
        if (dateStr != "") {
            val date = DateUtil.getDate(dateStr, pattern)
            c.time = date!!
        }

        val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, startYear, startMonthOfYear, startDayOfMonth ->
            c.set(Calendar.YEAR, startYear)
            c.set(Calendar.MONTH, startMonthOfYear)
            c.set(Calendar.DATE, startDayOfMonth)
            (findViewById<TextView>(R.id.tv_date)).text = DateUtil.getFormatDate(c, pattern)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        // Only year and month can be picked; the day still goes into c, but the pattern leaves it
        // out.
        dialog.hideDay()
        dialog.show()
    }


    private fun showAddressPickerDialog() {
        if (addressDialog == null) {
            addressDialog = BottomDialog(this)
            // The selector's own close control dismisses the dialog.
            addressDialog?.setDialogDismisListener(AddressSelector.OnDialogCloseListener {
                addressDialog?.dismiss()
            })
            addressDialog?.setOnAddressSelectedListener(OnAddressSelectedListener { province, city, county, street ->
                if (province == null || city == null) {
                    return@OnAddressSelectedListener
                }
                // A missing county or street becomes an empty name, e.g. province A and city B
                // alone give "A B  " with two trailing spaces.
                val provinceName = province?.name ?: ""
                val cityName = city?.name ?: ""
                val countyName = county?.name ?: ""
                val streetName = street?.name ?: ""
                findViewById<TextView>(R.id.tv_address).setText(provinceName + " " + cityName + " " + countyName + " " + streetName)
                addressDialog?.dismiss()
            })
        }
        // Shows the same dialog instance on every tap.
        addressDialog?.show()
    }
}
