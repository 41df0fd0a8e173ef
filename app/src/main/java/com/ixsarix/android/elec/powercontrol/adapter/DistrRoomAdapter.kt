package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.DistrRoomBean

class DistrRoomAdapter(data: List<DistrRoomBean>?, mContext: Context?) : CommonAdapter<DistrRoomBean>(data, mContext) {


    override fun bindData(v: View?, position: Int) {
        val item = data!![position]

        // Unlike data, a null row view is tolerated here. With EQ_NAME "A" and SUB_COUNT 3, the
        // label reads "A(3)".
        v?.findViewById<TextView>(R.id.tv_name)?.text = item.EQ_NAME + "(" + item.SUB_COUNT + ")"
    }

    override fun getLayoutId(): Int {
        return R.layout.item_distr_room
    }
}
