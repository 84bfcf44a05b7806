// Stand-in for the map SDK's marker: a marker placed on a map, made from its options.
package com.tencent.mapsdk.raster.model;

public class Marker {
    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    /** A marker for an overlay already on the map, at the overlay's position. */
    public Marker(com.tencent.mapsdk.raster.config.MarkerOverlay overlay) {
        this(new MarkerOptions().position(overlay.getPosition()));
    }

    public LatLng getPosition() {
        return options.position;
    }
}
