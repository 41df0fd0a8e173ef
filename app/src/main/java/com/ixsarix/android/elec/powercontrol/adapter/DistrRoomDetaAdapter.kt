/*
 * Binds one detail row of a list adapter built on CommonAdapter, whose data list and qtval string
 * drive each bind. bindData first copies the item's fields into fixed text views and applies one
 * font, then uses qtval to choose which RelativeLayout rows to make visible. Every row shares the
 * same layout and the same qtval, so all rows of one adapter show the same set of sections.
 * Visibility is only ever set to VISIBLE here, so rows that no branch names keep whatever
 * visibility the view already has.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.DistrRoomDetaBean

/**
 * qtval picks which detail rows are made visible. It is also handed to the base adapter.
 */
class DistrRoomDetaAdapter(qtval: String, data: List<DistrRoomDetaBean>?, mContext: Context?) : CommonAdapter<DistrRoomDetaBean>(qtval, data, mContext) {
    /**
     * The font is loaded once per adapter, not on each bind. A missing asset at this path makes
     * createFromAsset throw when the adapter is built.
     */
    val typeFace = Typeface.createFromAsset(mContext?.assets, "fonts/Roadgeek2005Mittelschrift.ttf")
    /**
     * Every text field is filled whatever the type. Only the visibility branches below decide
     * which rows appear.
     */
    override fun bindData(v: View?, position: Int) {
        // data!! throws if the list is null, and a position outside the list throws an index
        // error; neither case is guarded here.
        val item = data!![position]

        // Each lookup is safe-called, so a null row view or an id the layout lacks skips that
        // assignment instead of failing.
        v?.findViewById<TextView>(R.id.tv_gui_hao)?.text = item.NO
        v?.findViewById<TextView>(R.id.tv_xinghao)?.text = item.MODEL_NO
        v?.findViewById<TextView>(R.id.tv_bianbi)?.text = item.CT_RATIO
        // The two year fields go to separate views: SWITCH_YEAR fills tv_chuchangriqi and
        // FACTORY_YEAR fills tv_add_chuchangriqi.
        v?.findViewById<TextView>(R.id.tv_chuchangriqi)?.text = item.SWITCH_YEAR
        v?.findViewById<TextView>(R.id.tv_add_chuchangriqi)?.text = item.FACTORY_YEAR
        // The property name SWITHC_MODEL must match the bean as spelled.
        v?.findViewById<TextView>(R.id.tv_kaiguanxinghao)?.text = item.SWITHC_MODEL
        v?.findViewById<TextView>(R.id.tv_dianrongqixinghao)?.text = item.METER_MODEL
        v?.findViewById<TextView>(R.id.tv_rongliang)?.text = item.CAPACITY
        v?.findViewById<TextView>(R.id.tv_changjia)?.text = item.TRAN_FACTORY

        // Only these two views get the custom font. The rest keep the layout's typeface.
        v?.findViewById<TextView>(R.id.tv_gui)?.typeface = typeFace
        v?.findViewById<TextView>(R.id.tv_gui_hao)?.typeface = typeFace

        // Show only the rows that apply to the current cabinet type
        if (qtval == "INSPT_10kV_HV_进线隔离柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if (qtval == "INSPT_10kV进线开关柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE

        } else if (qtval == "INSPT_10kV计量柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_bain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE

        } else if (qtval == "INSPT_10kV负荷开关柜"|| qtval == "INSPT_10kV出（馈）线柜"||
                qtval == "INSPT_受总柜"|| qtval == "INSPT_母分开关") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE

        } else if (qtval == "INSPT_电容柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_dianrongqi_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE

        } else if (qtval == "INSPT_电容柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_dianrongqi_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE

        } else if (qtval == "INSPT_TRANS_ITEM") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            // This branch shows rl_top_add_nain rather than rl_top_nain, along with
            // rl_top_rongliang.
            v?.findViewById<RelativeLayout>(R.id.rl_top_add_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_rongliang)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE

        } else if (qtval == "INSPT_出线柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_add_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE

        } else if (qtval == "INSPT_直流屏_ITEM") {
            // This is the only branch that does not show rl_top_gui.
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_add_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE

        }
    }

    /**
     * The base adapter uses this layout for each row, so every R.id looked up in bindData is
     * expected in item_distr_room_deta.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_distr_room_deta
    }
}
