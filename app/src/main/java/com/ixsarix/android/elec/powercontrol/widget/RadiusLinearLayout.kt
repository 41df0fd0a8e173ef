/*
 * Gives a LinearLayout a rounded-rectangle background in bgColor, built once at construction. When
 * the view is clickable, the background becomes a selector that shows the same shape while
 * pressed, in a colour from DrawableUtil.getAlphaColor with factor 0.6.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.utils.DrawableUtil

class RadiusLinearLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var bgColor = Color.WHITE

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusLinearLayout)
        val radius = typedArray.getDimensionPixelSize(R.styleable.RadiusLinearLayout_radius, 0)
        // Without a bgColor attribute, the default 0 read here replaces the WHITE initial value.
        bgColor = typedArray.getColor(R.styleable.RadiusLinearLayout_bgColor, 0)
        setCustomBackground(radius, bgColor)
        typedArray.recycle()
    }

    private fun setCustomBackground(radius: Int, bgColor: Int) {
        val normalRec = DrawableUtil.getDrawable(radius, bgColor, 0, bgColor)
        val alphaColor = DrawableUtil.getAlphaColor(bgColor, 0.6f)
        val pressedRec = DrawableUtil.getDrawable(radius, alphaColor, 0, alphaColor)
        // isClickable is whatever the superclass constructor read from XML, so making the view
        // clickable later does not switch to the selector.
        if (isClickable) {
            val selectDrawable = DrawableUtil.getSelector(normalRec, pressedRec)
            setBackgroundDrawable(selectDrawable)
        } else {
            setBackgroundDrawable(normalRec)
        }
    }

}
