// Stand-in for MPAndroidChart 3.0.x ChartData: the data sets of a chart and their value styling.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> dataSets = new ArrayList<>();
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFF000000;
    private IValueFormatter valueFormatter;

    @SafeVarargs
    public ChartData(T... sets) { dataSets.addAll(Arrays.asList(sets)); }

    public List<T> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }
    public T getDataSetByIndex(int i) { return dataSets.get(i); }
    public void addDataSet(T set) { dataSets.add(set); }

    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
        for (T s : dataSets) s.setDrawValues(enabled);
    }
    public float getValueTextSize() { return valueTextSize; }
    /**
     * Size, colour and formatter are only stored here; the library's ChartData also passes each
     * one on to every data set, as setDrawValues does.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public IValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
}
