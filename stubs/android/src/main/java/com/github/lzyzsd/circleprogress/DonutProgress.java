// Stand-in for CircleProgress's DonutProgress: a ring filled in proportion to its progress (0..100).
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float progress;

    public DonutProgress(Context context) { this(context, null); }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public float getProgress() { return progress; }

    public void setProgress(float progress) {
        // Clamps to 0..100 with a fixed maximum, whereas the library has setMax and wraps values
        // above it.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        box.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0xFFCCCCCC);
        canvas.drawArc(box, 0, 360, false, paint);
        paint.setColor(0xFF3498DB);
        canvas.drawArc(box, -90, progress * 3.6f, false, paint);
    }
}
