package com.ixsarix.android.elec.powercontrol.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context

/**
 * One shared loading dialog: showDialog keeps an already showing dialog of the same Context,
 * dismissDialog is a no-op when nothing is showing.
 */
object ProgressDialogUtil {
    private var dialog: ProgressDialog? = null
    private var owner: Context? = null

    @JvmStatic
    fun showDialog(context: Context) {
        if (dialog?.isShowing == true && owner === context) return
        dismissDialog()
        if (context is Activity && context.isFinishing) return
        val d = ProgressDialog(context)
        d.setMessage("加载中...")
        d.show()
        dialog = d
        owner = context
    }

    @JvmStatic
    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: IllegalArgumentException) {
            // the window is already gone
        }
        dialog = null
        owner = null
    }
}
