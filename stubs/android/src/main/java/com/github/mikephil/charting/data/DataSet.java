// Stand-in for MPAndroidChart 3.0.x DataSet/BaseDataSet: entries, label and colours (no getColors(), see LIBRARIES.md §0.3).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet<E extends Entry> {
    private final List<E> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true, highlightEnabled = true;

    public DataSet(List<E> values, String label) {
        this.values = values == null ? new ArrayList<E>() : values;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<E> getValues() { return values; }
    public String getLabel() { return label; }
    public int getEntryCount() { return values.size(); }
    public E getEntryForIndex(int i) { return values.get(i); }

    public int getColor() { return colors.get(0); }
    public int getColor(int index) { return colors.get(index % colors.size()); }
    public void setColor(int color) { colors.clear(); colors.add(color); }
    public void setColors(List<Integer> list) { colors.clear(); colors.addAll(list); }

    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    /** The entry whose x is nearest to x (the first one on a tie), or null when there are none. */
    public E getEntryForXValue(float x) {
        E best = null;
        for (E e : values) if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        return best;
    }
}
