/*
 * Runs a step-by-step selection in a ViewPager, with one MonitorSelectFragment per level. Callers
 * chain init, listener and showCheck before showing the dialog, and onCreateView then wires each
 * page. A pick records its id through setId and either advances to and loads the next page or, on
 * the last page, reports the item to itemSelectedListener.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.powercontrol.bean.MonitorSelectItem
import com.ixsarix.android.elec.powercontrol.fragment.MonitorSelectFragment

import kotlinx.android.synthetic.main.dialog_trans_select.view.*

class TransSelectDialog : AppCompatDialogFragment() {

    var itemSelectedListener: MonitorItemSelectedListener? = null

    /**
     * 是否显示选中按钮
     */
    var showCheckBtn = false

    var length = 3

    var companyId = ""
    var siteId = ""
    var subNo = ""
    var transNo = ""
    var meterId = ""
    // Natural height of the inflated content, set at the end of onCreateView; it stays -1 until
    // then.
    var totalHeight = -1

    // Page fragments in pager order. Both init overloads append to this list, so a second init
    // call adds more pages.
    val fragments = ArrayList<MonitorSelectFragment>()

    /**
     * @param len fragment 个数
     */
    fun init(len: Int, cpId: String): TransSelectDialog {
        length = len
        companyId = cpId
        for (i in 1..len) {
            fragments.add(MonitorSelectFragment())
        }
        return this
    }

    // Single-page variant: the page is pre-filled with transList. Because length is 1, the first
    // pick stores meterId and goes straight to itemSelectedListener.
    fun init(cpId: String, transList: ArrayList<out MonitorSelectItem>): TransSelectDialog {
        fragments.add(MonitorSelectFragment())
        length = 1
        companyId = cpId
        fragments[0].data.addAll(transList)
        return this
    }

    fun listener(listener: MonitorItemSelectedListener): TransSelectDialog {
        itemSelectedListener = listener
        return this
    }

    fun showCheck(show: Boolean): TransSelectDialog {
        showCheckBtn = show
        return this
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.dialog_trans_select, container)
        setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.TransSelectDialog)
        for ((position, f) in fragments.withIndex()) {
            val bundle = Bundle()
            bundle.putInt("position", position)
            f.arguments = bundle
            f.companyId = companyId
            f.showCheckBtn = showCheckBtn
            f.itemSelectedListener = object : MonitorItemSelectedListener {
                override fun onItemSelected(item: MonitorSelectItem) {
                    // Example with length 3: a pick on page 0 stores siteId and position becomes
                    // 1, and since 1 differs from 3 the pager moves to page 1 and loads it. A pick
                    // on page 2 gives position 3 and is reported outward.
                    setId(this@TransSelectDialog.view.viewPager.currentItem, item.id)
                    val position = this@TransSelectDialog.view.viewPager.currentItem + 1
                    if (length > 1) view?.iv_back?.visibility = View.VISIBLE
                    if (position == length) {
                        itemSelectedListener?.onItemSelected(item)
                    } else {
                        this@TransSelectDialog.view.viewPager.setCurrentItem(position, true)
                        fragments[position].loadData()
                    }
                }
            }
            f.isLast = position == length - 1
            // The check button reports the current page's item at once, without advancing.
            f.checkListener = object : MonitorItemSelectedListener {
                override fun onItemSelected(item: MonitorSelectItem) {
                    setId(this@TransSelectDialog.view.viewPager.currentItem, item.id)
                    itemSelectedListener?.onItemSelected(item)
                }
            }
        }

        view?.iv_back?.setOnClickListener {
            // From page 2 this moves to page 1 and clears transNo. From page 0, position is -1,
            // resetId matches nothing and the pager stays put.
            val position = this@TransSelectDialog.view.viewPager.currentItem - 1
            resetId(position)
            if (position == 0) view?.iv_back?.visibility = View.INVISIBLE
            if (position >= 0) {
                this@TransSelectDialog.view.viewPager.setCurrentItem(position, true)
            }
        }

        view?.tv_cancel?.setOnClickListener {
            dismiss()
        }
        view?.viewPager?.adapter = FragmentAdapter(this.childFragmentManager)

        // A spec value of 0 is UNSPECIFIED, so this measures the content at its natural height.
        view?.measure(0, 0)
        totalHeight = view!!.measuredHeight
        return view
    }

    private fun resetId(position: Int) {
        when (position) {
            0 -> subNo = ""
            1 -> transNo = ""
            2 -> meterId = ""
        }
    }

    // On page 0, the id is stored as siteId in multi-page mode but as meterId when there is only
    // one page. The ids are then copied into every fragment before the caller loads the next page.
    private fun setId(position: Int, id: String) {
        when (position) {
            0 -> {
                if (length > 1) {
                    siteId = id
                } else {
                    meterId = id
                }
            }
            1 -> subNo = id
            2 -> transNo = id
            3 -> meterId = id
        }
        for (f in fragments) {
            f.siteId = siteId
            f.subNo = subNo
            f.transNo = transNo
        }
    }

    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Returns the prepared instances, so the arguments and listeners set in onCreateView stay
         * attached.
         */
        override fun getItem(position: Int): Fragment = fragments[position]
        override fun getCount() = fragments.size
    }

    // Creates an untitled dialog with a transparent, full-screen window. Its placeholder
    // RelativeLayout is replaced by the view from onCreateView when DialogFragment attaches it.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rl = RelativeLayout(activity)
        rl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(rl)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }
}
