// Stand-in for the map SDK's map model: keeps the centre, zoom level and markers; no tiles are fetched or drawn.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public LatLng center;
    public int zoom;
    public final List<Marker> markers = new ArrayList<Marker>();

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }
}
