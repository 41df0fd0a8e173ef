/*
 * Fills item_company_device rows with CompanyDevice names, writing each item's name into tv_name
 * for the CommonAdapter base.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.CompanyDevice

class CompanyDeviceAdapter(data: List<CompanyDevice>?, mContext: Context?) :
        CommonAdapter<CompanyDevice>(data, mContext) {


    override fun bindData(v: View?, position: Int) {
        // A null data list or row view throws through !! instead of leaving the row empty.
        val item = data!![position]

        v!!.findViewById<TextView>(R.id.tv_name).text = item.name

    }

    override fun getLayoutId(): Int {
        return R.layout.item_company_device
    }
}
