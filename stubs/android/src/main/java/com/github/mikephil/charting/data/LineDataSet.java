// Stand-in for MPAndroidChart 3.0.x LineDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private boolean drawCircles = true;
    private int circleColor = 0xFF8CEAFF;
    /**
     * The library's default line width is 2.5, not 1.
     */
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
}
