// Stand-in for the Baidu map SDK's BaiduMap: keeps its map status and my-location flag. getMapStatus returns the
// current status as a MapStatusUpdate so that Kotlin's `mapStatus = update` compiles (LIBRARIES.md §0.2).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private float zoom = 12f;
    private LatLng target;
    private boolean myLocationEnabled;
    private final MapView view;

    BaiduMap(MapView view) { this.view = view; }

    public MapStatusUpdate getMapStatus() { return new MapStatusUpdate(zoom, target); }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) zoom = update.zoom;
        if (update.target != null) target = update.target;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
}
