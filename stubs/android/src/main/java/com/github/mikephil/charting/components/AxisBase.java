// Stand-in for MPAndroidChart 3.0.x AxisBase: formatter, minimum, granularity and line flags of an axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private float axisMinimum, granularity = 1f;
    private boolean granularityEnabled, drawGridLines = true, drawAxisLine = true;

    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
    /**
     * Returns 0 until it is set, whereas the library computes the minimum from the data unless one
     * was set.
     */
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float g) { granularity = g; granularityEnabled = true; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
}
