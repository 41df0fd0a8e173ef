// Stand-in for MPAndroidChart 3.0.x BarLineChartBase: adds the two y axes; zoom and style calls are accepted.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();

    public BarLineChartBase(Context context) { super(context); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    /**
     * fitScreen and the setters below only redraw or do nothing, whereas the library resets zoom
     * and applies each setting.
     */
    public void fitScreen() { invalidate(); }
    public void setPinchZoom(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setMaxVisibleValueCount(int count) { }
    public void setHighlightPerDragEnabled(boolean enabled) { }
}
