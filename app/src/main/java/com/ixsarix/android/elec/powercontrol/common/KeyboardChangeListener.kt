package com.ixsarix.android.elec.powercontrol.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's window and reports when the soft keyboard shows or hides, with
 * its height in px (the part of the screen below the visible window frame).
 */
class KeyboardChangeListener(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyBoardListener {
        fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int)
    }

    private val contentView: View = activity.window.decorView
    private var listener: KeyBoardListener? = null
    private var lastHeight = -1

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setKeyBoardListener(listener: KeyBoardListener) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        contentView.getWindowVisibleDisplayFrame(frame)
        val screenHeight = contentView.rootView.height
        val height = Math.max(screenHeight - frame.bottom, 0)
        if (height != lastHeight) {
            lastHeight = height
            listener?.onKeyboardChange(height > screenHeight / 4, height)
        }
    }
}
