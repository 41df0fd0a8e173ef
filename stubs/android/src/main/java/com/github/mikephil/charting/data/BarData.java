// Stand-in for MPAndroidChart 3.0.x BarData: bar width and grouping of several bar sets.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... sets) { super(sets); }

    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }

    /** Places the i-th bar of every set side by side in group i, which spans [fromX + i*w, fromX + (i+1)*w). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int n = dataSets.size();
        float w = (barWidth + barSpace) * n + groupSpace;
        for (int k = 0; k < n; k++) {
            BarDataSet set = dataSets.get(k);
            float offset = groupSpace / 2 + k * (barWidth + barSpace) + barSpace / 2 + barWidth / 2;
            for (int i = 0; i < set.getEntryCount(); i++) set.getEntryForIndex(i).setX(fromX + i * w + offset);
        }
    }
}
