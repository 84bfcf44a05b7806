// Stand-in for the map SDK's marker description: a builder that keeps position, anchor, icon and drag flag.
package com.tencent.mapsdk.raster.model;

import android.view.View;
import android.view.animation.Animation;

public class MarkerOptions {
    public LatLng position;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;
    public BitmapDescriptor icon;
    public boolean draggable;
    public boolean gps;
    public View markerView;
    public float alpha = 1f;
    public float rotation;
    public boolean visible = true;
    /**
     * Unlike the map SDK's MarkerOptions, which also offers builder setters such as title and
     * snippet, this stub has only four setters; the other fields are set by assigning them
     * directly.
     */
    public String title;
    public String snippet;
    public Animation infoWindowShowAnimation;
    public Animation infoWindowHideAnimation;
    public Animation showingAnimation;
    public Animation hidingAnimation;
    public Object tag;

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

    public boolean isGps() {
        return gps;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public View getMarkerView() {
        return markerView;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public Animation getInfoWindowHideAnimation() {
        return infoWindowHideAnimation;
    }

    public Animation getInfoWindowShowAnimation() {
        return infoWindowShowAnimation;
    }

    public Animation getShowingAnination() {
        return showingAnimation;
    }

    public Animation getHidingAnination() {
        return hidingAnimation;
    }

    public Object getTag() {
        return tag;
    }
}
