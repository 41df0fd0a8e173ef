/*
 * ViewPager whose swiping can be turned off. While scrollable is false, which is the default, it
 * consumes its own touches without moving, so only setCurrentItem changes pages.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class MyViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var scrollable = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true claims the touch, so it is not passed on to views behind the pager.
        return if (scrollable) super.onTouchEvent(ev) else true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Nor does the pager take a drag from its pages.
        return if (scrollable) super.onInterceptTouchEvent(ev) else false
    }
}
