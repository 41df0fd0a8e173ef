/*
 * Reuses one Toast across calls, so rapid messages replace the current text instead of queueing
 * new toasts. The first call creates the toast, and later calls change its text only when the
 * message differs from the last one stored.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    private var oneTime: Long = 0
    private var twoTime: Long = 0
    private var toast: Toast? = null
    private var oldMsg: String? = null


    fun show(context: Context, s: String) {
        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT)
            toast!!.show()
            oneTime = System.currentTimeMillis()
        } else {
            twoTime = System.currentTimeMillis()
            if (s == oldMsg) {
                if (twoTime - oneTime > 0) {
                    toast!!.show()
                }
            } else {
                oldMsg = s
                toast!!.setText(s)
                toast!!.show()
            }
        }
        oneTime = twoTime
    }
}
