// Stand-in for the map SDK's marker: a marker placed on a map, made from its options.
package com.tencent.mapsdk.raster.model;

public class Marker {
    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
