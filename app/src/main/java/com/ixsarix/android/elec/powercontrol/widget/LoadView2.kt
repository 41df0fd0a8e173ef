package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.util.AttributeSet

/** The loading spinner shown inside a chat voice bubble while the voice downloads. */
class LoadView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LoadView(context, attrs)
