/*
 * Builds the button's rounded, state-aware background in code from XML attributes. When they are
 * absent, it defaults to a 5dp radius and a built-in colour.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.Button

import com.ixsarix.android.elec.powercontrol.R

/**
 * A button with a rounded background, read from the same radius/bgColor attributes as
 * RadiusLinearLayout. Pressed is drawn lighter and disabled paler.
 */
class RadiusButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RadiusLinearLayout)
        val radius = a.getDimensionPixelSize(R.styleable.RadiusLinearLayout_radius, (5 * resources.displayMetrics.density).toInt())
        val color = a.getColor(R.styleable.RadiusLinearLayout_bgColor, 0xFF31AEFE.toInt())
        a.recycle()
        val bg = StateListDrawable()
        // StateListDrawable uses the first state that matches, so disabled is listed before
        // pressed and a disabled button stays at 40% alpha even when pressed. The empty state,
        // listed last, catches every other case.
        bg.addState(intArrayOf(-android.R.attr.state_enabled), shape(radius, alpha(color, 0.4f)))
        bg.addState(intArrayOf(android.R.attr.state_pressed), shape(radius, alpha(color, 0.6f)))
        bg.addState(intArrayOf(), shape(radius, color))
        background = bg
        // White text unless the layout chose a colour.
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE)
        }
    }

    private fun shape(radius: Int, color: Int) = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(color)
    }

    /**
     * Scales only the alpha channel: a fully opaque colour at 0.6 gets alpha 255 × 0.6 = 153.
     */
    private fun alpha(color: Int, f: Float) = Color.argb((Color.alpha(color) * f).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    /** VISIBLE when true, GONE otherwise. */
    fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }
}
