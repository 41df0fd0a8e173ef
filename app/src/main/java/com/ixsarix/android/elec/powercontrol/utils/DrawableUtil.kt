package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat

object DrawableUtil {
    /** selectedRes while the view is selected, normalRes otherwise. */
    fun getSelector(context: Context, normalRes: Int, selectedRes: Int): Drawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, selectedRes))
        drawable.addState(intArrayOf(), ContextCompat.getDrawable(context, normalRes))
        return drawable
    }

    /** pressed while the view is pressed, normal otherwise. */
    fun getSelector(normal: Drawable, pressed: Drawable): Drawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        drawable.addState(intArrayOf(), normal)
        return drawable
    }

    /** A rounded rectangle filled with fillColor and a stroke of strokeWidth px. */
    fun getDrawable(radius: Int, fillColor: Int, strokeWidth: Int, strokeColor: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = radius.toFloat()
        drawable.setColor(fillColor)
        drawable.setStroke(strokeWidth, strokeColor)
        return drawable
    }

    /** The colour with its alpha multiplied by alpha (0..1). */
    fun getAlphaColor(color: Int, alpha: Float): Int {
        return Color.argb((Color.alpha(color) * alpha).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }
}
