package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A loading spinner: shown and spinning between startLoad() and stopLoad(). */
open class LoadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {

    init {
        isIndeterminate = true
    }

    fun startLoad() {
        visibility = VISIBLE
    }

    fun stopLoad() {
        visibility = GONE
    }
}
