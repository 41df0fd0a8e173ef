/*
 * Fills item_company_line rows with CompanyLine names, so the row at position shows
 * data[position].name in tv_name.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.CompanyLine

class CompanyLineAdapter(data: List<CompanyLine>?, mContext: Context?) :
        CommonAdapter<CompanyLine>(data, mContext) {


    override fun bindData(v: View?, position: Int) {
        // Both !! assertions make a null list or view throw, and a position outside data also
        // throws.
        val item = data!![position]
        v!!.findViewById<TextView>(R.id.tv_name).text = item.name

    }

    override fun getLayoutId(): Int {
        return R.layout.item_company_line
    }
}
