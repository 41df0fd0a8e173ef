// Stand-in for MPAndroidChart 3.0.x Entry: an (x, y) point with attached data.
package com.github.mikephil.charting.data;

public class Entry {
    private float x, y;
    private Object data;

    public Entry(float x, float y) { this(x, y, null); }

    public Entry(float x, float y, Object data) { this.x = x; this.y = y; this.data = data; }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
