package com.ixsarix.android.elec.powercontrol.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * An ImageView that fits its picture, zooms by pinch (1x to 4x) or double tap (2x / back), and pans
 * while zoomed. Unzoomed, it lets the parent (a ViewPager) take horizontal swipes.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private val m = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val f = Math.max(1f, Math.min(4f, scale * detector.scaleFactor)) / scale
            zoom(f, detector.focusX, detector.focusY)
            return true
        }
    })

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (scale > 1f) fit() else zoom(2f, e.x, e.y)
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    private fun zoom(f: Float, x: Float, y: Float) {
        scale *= f
        m.postScale(f, f, x, y)
        imageMatrix = m
    }

    /** Centres the picture at 1x, fitted inside the view. */
    private fun fit() {
        // Also reached from ImageView's constructor, before this class's fields exist.
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        m.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        scale = 1f
        imageMatrix = m
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_MOVE && event.pointerCount == 1 && scale > 1f && !scaleDetector.isInProgress) {
            m.postTranslate(event.x - lastX, event.y - lastY)
            imageMatrix = m
        }
        // After a finger lifts, follow one that stays down.
        val i = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
        lastX = event.getX(i)
        lastY = event.getY(i)
        parent?.requestDisallowInterceptTouchEvent(scale > 1f)
        return true
    }
}
