/*
 * Fills item_statistical_analysis rows with a StatisticalCompany's name, score, ranking and
 * roomName. Each field looks up its own TextView and checks it for null, so a null row view or a
 * layout without that id only skips that field.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.StatisticalCompany

class StatisticalCompanyAdapter : CommonAdapter<StatisticalCompany> {
    constructor(data: MutableList<StatisticalCompany>?, mContext: Context?) : super(
        data,
        mContext
    )

    override fun getLayoutId(): Int {
        return R.layout.item_statistical_analysis
    }

    override fun bindData(v: View?, position: Int) {
        val company: StatisticalCompany = data.get(position)
        if (v != null) {
            val tv_companyname: TextView? = v.findViewById<TextView>(R.id.tv_companyName)
            if (tv_companyname != null) {
                tv_companyname.setText(company.name)
            }
        }
        if (v != null) {
            val tv_score: TextView? = v.findViewById<TextView>(R.id.tv_score)
            if (tv_score != null) {
                // Concatenating with "" turns the value into text before setText. Passing an Int
                // to setText directly would be read as a string resource id.
                tv_score.setText("" + company.score)
            }
        }
        if (v != null) {
            val tv_position: TextView? = v.findViewById<TextView>(R.id.tv_position)
            if (tv_position != null) {
                tv_position.setText("" + company.ranking)
            }
        }
        if (v != null) {
            val tv_box: TextView? = v.findViewById<TextView>(R.id.tv_box)
            if (tv_box != null) {
                tv_box.setText("" + company.roomName)
            }
        }
    }
}
