// Stand-in for MPAndroidChart 3.0.x Chart: a plain View that keeps data, axes, legend, description, marker and
// selection, and selects the nearest entry on highlightValue or a tap. It draws nothing (no renderer).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    private T data;
    private final XAxis xAxis = new XAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    private boolean highlightPerTapEnabled = true;
    private Highlight highlighted;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public T getData() { return data; }
    public void setData(T data) { this.data = data; highlighted = null; invalidate(); }
    public void clear() { data = null; highlighted = null; invalidate(); }

    public XAxis getXAxis() { return xAxis; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public IMarker getMarker() { return marker; }
    public void setMarker(IMarker marker) { this.marker = marker; }
    public String getNoDataText() { return noDataText; }
    public void setNoDataText(String text) { noDataText = text; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public Highlight getHighlighted() { return highlighted; }

    /**
     * The animate calls ignore duration and easing and only redraw, whereas the library animates
     * the data in over that time.
     */
    public void animateX(int durationMillis, Easing.EasingOption option) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    /** Highlights the entry of that data set nearest to x and tells the listener at once. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount()
                ? data.getDataSetByIndex(dataSetIndex).getEntryForXValue(x) : null;
        select(e, dataSetIndex);
    }

    private void select(Entry e, int dataSetIndex) {
        highlighted = e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex);
        if (e != null && marker != null) marker.refreshContent(e, highlighted);
        if (listener != null) {
            if (e == null) listener.onNothingSelected();
            else listener.onValueSelected(e, highlighted);
        }
        invalidate();
    }

    /** A tap maps its x across the view onto the data's x range and selects the nearest entry of any set. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!highlightPerTapEnabled || data == null || getWidth() == 0) return super.onTouchEvent(ev);
        if (ev.getAction() != MotionEvent.ACTION_UP) return true;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> s : data.getDataSets())
            for (Entry e : s.getValues()) { min = Math.min(min, e.getX()); max = Math.max(max, e.getX()); }
        if (min > max) return true;
        // Maps the tap linearly over the full view width onto the data's x span, ignoring chart
        // offsets, zoom and the tap's y. For example, width 200, x from 0 to 10 and a tap at 50
        // give 2.5. The library maps through the chart's viewport instead.
        float x = min + (max - min) * ev.getX() / getWidth();
        Entry best = null;
        int bestSet = -1;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<? extends Entry> s = data.getDataSetByIndex(i);
            Entry e = s.isHighlightEnabled() ? s.getEntryForXValue(x) : null;
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) { best = e; bestSet = i; }
        }
        select(best, bestSet);
        performClick();
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
