/*
 * Counts a TextView up to a number over one second, reformatting the text on every animation
 * frame.
 */
package com.ixsarix.android.elec.powercontrol.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A TextView that counts up from 0 to a number, formatted with a String.format pattern. */
class NumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private var pattern = "%.2f"
    private var animator: ValueAnimator? = null

    fun setPattern(pattern: String) {
        this.pattern = pattern
    }

    fun showNumberWithAnimation(number: Float) {
        // Cancelling first keeps an older run from overwriting the new run's text.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, number).apply {
            duration = 1000
            // The pattern receives a Float, so it needs a float conversion: with "%.2f" and 12.5,
            // the text runs from 0.00 to 12.50.
            addUpdateListener { text = String.format(pattern, it.animatedValue as Float) }
            start()
        }
    }
}
