/*
 * Fills company list rows with the company name and an icon that shows whether that company is
 * selected.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.Company

/**
 * 选择公司的适配器
 */

class CompanyAdapter(data: List<Company>?, mContext: Context?) : CommonAdapter<Company>(data, mContext) {

    override fun bindData(v: View?, position: Int) {
        val company = data[position]
        v?.findViewById<TextView>(R.id.tv_name)?.let {
            it.text = company.name
        }

        // The select flag on each company chooses the filled or empty selection drawable.
        val selectRes = if (company.select) R.drawable.zhifumethod_select else R.drawable.zhifumethod
        v?.findViewById<ImageView>(R.id.iv_select)?.let {
            it.setImageResource(selectRes)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_company
    }
}
