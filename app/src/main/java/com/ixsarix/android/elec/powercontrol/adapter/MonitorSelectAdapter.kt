/*
 * Binds monitor selection rows with an icon and a name, and forwards a press on a row's check
 * button to checkListener with that row's item. Two adapter-wide flags decide, for every row
 * alike, whether the check button and the next arrow are shown.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.powercontrol.bean.MonitorSelectItem
import com.ixsarix.android.elec.powercontrol.widget.RadiusButton

class MonitorSelectAdapter(data: List<MonitorSelectItem>?, mContext: Context?) : CommonAdapter<MonitorSelectItem>(data, mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_monitor_select;
    }

    /**
     * This flag and isLast are read only during bindData, so a change reaches rows already on
     * screen only after they are bound again.
     */
    var showCheckBtn = false

    var isLast = false

    var checkListener: MonitorItemSelectedListener? = null

    override fun bindData(v: View?, position: Int) {
        val item = data[position]
        val ivIcon = v?.findViewById(R.id.iv_icon) as ImageView?
        ivIcon?.setImageResource(item.icon)
        val tvName = v?.findViewById(R.id.tv_name) as TextView?
        tvName?.text = item.name
        val btnCheck = v?.findViewById(R.id.btn_check) as RadiusButton?
        btnCheck?.visibility = if (showCheckBtn) View.VISIBLE else View.GONE
        // With no listener set, the press does nothing.
        btnCheck?.setOnClickListener({
            if(checkListener != null){
                checkListener?.onItemSelected(item)
            }
        })

        val ivNext = v?.findViewById(R.id.iv_next) as ImageView?
        ivNext?.visibility = if(isLast) View.GONE else View.VISIBLE
    }
}
