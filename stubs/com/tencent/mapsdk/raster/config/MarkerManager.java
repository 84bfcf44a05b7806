// Stand-in for the map SDK's marker registry; without the SDK no marker is registered, so there is nothing to remove.
package com.tencent.mapsdk.raster.config;

public class MarkerManager {
    public void removeMarker(String id) {
    }
}
