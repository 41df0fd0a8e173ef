// Stand-in for the Baidu map SDK's MapView: a placeholder view (no tiles offline) holding its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControls = true;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public BaiduMap getMap() { return map; }
    public void showZoomControls(boolean show) { zoomControls = show; }
    public boolean isZoomControlsShown() { return zoomControls; }
}
