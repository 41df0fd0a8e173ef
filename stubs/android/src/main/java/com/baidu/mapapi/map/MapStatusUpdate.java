// Stand-in for the Baidu map SDK's MapStatusUpdate: a zoom level and/or a centre, null when unchanged.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    public final Float zoom;
    public final LatLng target;

    MapStatusUpdate(Float zoom, LatLng target) { this.zoom = zoom; this.target = target; }
}
