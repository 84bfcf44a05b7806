// Stand-in for the map SDK's marker description: a builder that keeps position, anchor, icon and drag flag.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    public LatLng position;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;
    public BitmapDescriptor icon;
    public boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
