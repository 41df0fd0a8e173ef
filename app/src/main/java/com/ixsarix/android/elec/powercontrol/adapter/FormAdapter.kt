/*
 * Fills each row's name and value text views from the FormItem at that position, looking both
 * views up again on every bind; a null row view leaves nothing set.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.FormItem

class FormAdapter(data: List<FormItem>?, mContext: Context?) : CommonAdapter<FormItem>(data, mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_form;
    }

    override fun bindData(v: View?, position: Int) {
        val tvName = v?.findViewById(R.id.tv_name) as TextView?
        tvName?.text = data[position].name

        val tvValue = v?.findViewById(R.id.tv_value) as TextView?
        tvValue?.text = data[position].value
    }
}
