/*
 * Helper for dropping the soft keyboard from a given field's window.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {
    /** Hides the soft keyboard shown for the EditText. */
    fun closeKeybord(editText: EditText, context: Context?) {
        // A null context makes the call do nothing.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
