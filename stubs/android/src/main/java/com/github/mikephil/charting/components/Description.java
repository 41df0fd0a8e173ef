// Stand-in for MPAndroidChart 3.0.x Description: the chart's caption text and position.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class Description extends ComponentBase {
    private String text = "Description Label";
    private Paint.Align textAlign = Paint.Align.RIGHT;
    /**
     * Unset position reads NaN; the library's getPosition gives null until setPosition.
     */
    private float posX = Float.NaN, posY = Float.NaN;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Paint.Align getTextAlign() { return textAlign; }
    public void setTextAlign(Paint.Align align) { textAlign = align; }
    public void setPosition(float x, float y) { posX = x; posY = y; }
    public float getPositionX() { return posX; }
    public float getPositionY() { return posY; }
}
