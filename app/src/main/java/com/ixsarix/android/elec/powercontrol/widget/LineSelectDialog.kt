/*
 * Full-screen dialog fragment that picks a company line in two steps. A pager shows a device list
 * first; choosing a device sets the line list's deviceId, moves to the second page and loads
 * lines. Choosing a line passes it to the callback given in init and closes the dialog. init must
 * run before the dialog is shown, because it creates both page fragments and the callback that
 * onCreate and onCreateView check. A back arrow steps the pager back one page.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.CompanyDevice
import com.ixsarix.android.elec.powercontrol.bean.CompanyLine
import com.ixsarix.android.elec.powercontrol.bean.DeviceItemSelectedListener
import com.ixsarix.android.elec.powercontrol.fragment.CompanyDeviceListFragment
import com.ixsarix.android.elec.powercontrol.fragment.CompanyLineListFragment

class LineSelectDialog : AppCompatDialogFragment() {


    /**
     * Whether this is initialized is how onCreate and onCreateView tell whether init ran.
     */
    lateinit var lineItemSelectCallback: (CompanyLine) -> Unit
    lateinit var deviceFragment: CompanyDeviceListFragment
    lateinit var lineFragment: CompanyLineListFragment

    /**
     * This must be called before the dialog is shown. Otherwise the dialog closes at once.
     */
    fun init(cpId: String, listener: (CompanyLine) -> Unit): LineSelectDialog {
        // Each call makes new page fragments, and both are bound to the same company id.
        deviceFragment = CompanyDeviceListFragment()
        lineFragment = CompanyLineListFragment()
        deviceFragment.companyId = cpId
        lineFragment.companyId = cpId
        lineItemSelectCallback = listener
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // A dialog restored after a recreation never had init called and has no one to answer, so it
        // restores none of its pages and closes in onCreateView.
        super.onCreate(if (::lineItemSelectCallback.isInitialized) savedInstanceState else null)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::lineItemSelectCallback.isInitialized) {
            // With showsDialog off, the fragment shows no empty dialog window while dismiss
            // removes it.
            showsDialog = false
            dismiss()
            return null
        }
        val rootView = inflater?.inflate(R.layout.dialog_trans_select, container)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransSelectDialog)


        deviceFragment.itemSelectedListener = object : DeviceItemSelectedListener {
            override fun onItemSelected(item: CompanyDevice) {
                // item.id must be non-null. The line list is loaded only after its deviceId is
                // set, which is why these steps run in this order.
                lineFragment.deviceId = item.id!!
                rootView?.findViewById<View>(R.id.iv_back)?.visibility = View.VISIBLE
                (view!!.findViewById(R.id.viewPager) as ViewPager).setCurrentItem(1, true)
                lineFragment.loadData()
            }
        }

        // Picking a line hides the back arrow, hands the line to the caller, then closes the
        // dialog.
        lineFragment.itemSelectedListener = {
            rootView?.findViewById<View>(R.id.iv_back)?.visibility = View.GONE
            lineItemSelectCallback.invoke(it)
            dismiss()
        }


        rootView?.findViewById<View>(R.id.iv_back)?.setOnClickListener {
            // On page 1, i is 0, so the arrow hides and the pager returns to the device list. On
            // page 0, i is -1 and the pager does not move.
            val i = (view!!.findViewById(R.id.viewPager) as ViewPager).currentItem - 1
            if (i == 0) rootView?.findViewById<View>(R.id.iv_back)?.visibility = View.INVISIBLE
            if (i >= 0) (view!!.findViewById(R.id.viewPager) as ViewPager).setCurrentItem(i, true)
        }
        rootView?.findViewById<View>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
        }
        (rootView?.findViewById(R.id.viewPager) as MyViewPager?)?.run {
            adapter = FragmentAdapter(childFragmentManager)
        }

        rootView?.measure(0, 0)
        return rootView
    }

    /**
     * Serves the same two fragment instances made in init instead of creating new ones.
     */
    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Position 0 is the device list, and any other position (only 1, since the count is 2)
            // is the line list.
            return when (position) {
                0 -> deviceFragment
                else -> lineFragment
            }

        }

        override fun getCount(): Int = 2


    }

    /**
     * Builds a bare dialog with no title and a transparent background that fills the window.
     * DialogFragment later puts the view from onCreateView in place of this RelativeLayout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = RelativeLayout(activity)
        val dialogParams = ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        root.layoutParams = dialogParams

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        return dialog
    }



}
