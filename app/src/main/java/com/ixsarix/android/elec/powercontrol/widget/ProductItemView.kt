/*
 * Builds a row from the view_personal_item layout and sets its name and icon from XML attributes.
 * It then paints the whole view with a left-to-right two-colour gradient whose corners are rounded
 * by the radius attribute.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R

class ProductItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_personal_item, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProductItemView)
        // Colours missing from XML default to 0, which is fully transparent, and a missing radius
        // gives square corners.
        val start = typedArray.getColor(R.styleable.ProductItemView_colorStart, 0)
        val end = typedArray.getColor(R.styleable.ProductItemView_colorEnd, 0)
        val name = typedArray.getString(R.styleable.ProductItemView_item_name)
        val icon = typedArray.getDrawable(R.styleable.ProductItemView_item_icon)
        val radius = typedArray.getDimensionPixelSize(R.styleable.ProductItemView_radius, 0)
        val tv_name = this.findViewById<TextView>(R.id.tv_name)
        val iv_icon = this.findViewById<ImageView>(R.id.iv_icon)
        tv_name.text = name
        iv_icon.setImageDrawable(icon)

        val color = intArrayOf(start, end)
        val bg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color)
        bg.cornerRadius = radius.toFloat()
        // Replaces any background set through XML, since this runs after the superclass
        // constructor has applied its attributes.
        background = bg
        typedArray.recycle()
    }
}
