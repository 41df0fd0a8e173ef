/*
 * Fills alert list rows with date, level, meter name and content, and may show an edit or check
 * button that opens CompanyAlertProcessActivity. setOperation turns the buttons on or off for
 * later binds, and a flag stored in shared preferences for each alert decides which of the two
 * buttons appears. Both buttons call startActivityForResult with request code 1, so mContext must
 * be an Activity.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.CompanyAlertProcessActivity
import com.ixsarix.android.elec.powercontrol.bean.CompanyAlert
import com.ixsarix.android.elec.powercontrol.utils.SharedpreferencesUtil
import com.ixsarix.android.elec.powercontrol.widget.RadiusButton

class CompanyAlertAdapter(data: List<CompanyAlert>?, mContext: Context?) : CommonAdapter<CompanyAlert>(data, mContext) {

    private var operationVisibility = View.GONE
    private var showOperation: Boolean = false

    /**
     * Only stores the choice; rows change when they are bound again.
     */
    fun setOperation(show: Boolean) {
        showOperation = show
        operationVisibility = if (show) View.VISIBLE else View.GONE
    }

    override fun bindData(v: View?, position: Int) {
        val alert = data[position]
        v?.findViewById<TextView>(R.id.tv_time)?.let {
            it.text = alert.alertDate
        }
        v?.findViewById<TextView>(R.id.tv_level)?.let {
            it.text = alert.alertLevel
        }
        v?.findViewById<TextView>(R.id.tv_meter_name)?.let {
            it.text = alert.meterName
        }
        v?.findViewById<TextView>(R.id.tv_content)?.let {
            it.text = alert.content
        }
        v?.findViewById<RadiusButton>(R.id.btn_edit)?.let {
            it.visibility = operationVisibility
        }
        v?.findViewById<RadiusButton>(R.id.btn_check)?.let {
            it.visibility = operationVisibility
        }

        // The processed flag is looked up by the alert id converted to a string.
        val processed = SharedpreferencesUtil.isRealTimeAlertProcessed("" + alert.alertId, mContext)

        // With operations on, an unprocessed alert shows only edit and a processed one shows only
        // check; with operations off, both are hidden.
        val showEdit = showOperation && !processed
        val showCheck = showOperation && processed


        v?.findViewById<RadiusButton>(R.id.btn_edit)?.let {
            it.visibility = if (showEdit) View.VISIBLE else View.GONE
        }
        v?.findViewById<RadiusButton>(R.id.btn_check)?.let {
            it.visibility = if (showCheck) View.VISIBLE else View.GONE
        }

        v?.findViewById<RadiusButton>(R.id.btn_edit)?.let {
            it.setOnClickListener {
                // Opens the processing screen for this alert's id for editing.
                val intent = Intent(mContext, CompanyAlertProcessActivity::class.java)
                intent.putExtra("alertId", alert.alertId)
                (mContext as Activity).startActivityForResult(intent, 1)
            }
        }

        v?.findViewById<RadiusButton>(R.id.btn_check)?.let {
            it.setOnClickListener {
                val intent = Intent(mContext, CompanyAlertProcessActivity::class.java)
                intent.putExtra("alertId", alert.alertId)
                // The readOnly extra opens the same screen for viewing an alert that has already
                // been processed.
                intent.putExtra("readOnly", true)
                (mContext as Activity).startActivityForResult(intent, 1)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_company_alert
    }
}
