// Stand-in for the map SDK's projection between screen points and coordinates; with no map drawn, every point is at 0,0.
package com.tencent.mapsdk.raster.config;

import com.tencent.mapsdk.raster.model.LatLng;

public class Projection {
    public LatLng fromScreen(int x, int y) {
        return new LatLng(0, 0);
    }
}
