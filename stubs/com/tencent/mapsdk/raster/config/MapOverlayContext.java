// Stand-in for the map SDK's overlay context: what the map's overlays share (the map view, its listeners, the projection, the markers) and the renderer settings; nothing is rendered.
package com.tencent.mapsdk.raster.config;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.MapView;

public class MapOverlayContext {
    private static Context context;

    private final MapView mapView;
    private final MarkerListenerHolder listenerHolder = new MarkerListenerHolder();
    private final Projection projection = new Projection();
    private final MarkerManager markerManager = new MarkerManager();
    private boolean refreshPending;
    private int rotation;
    private int zoomLevel;
    private float scale = 1f;

    public MapOverlayContext(MapView mapView) {
        this.mapView = mapView;
        context = mapView.getContext().getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public MapView getMapView() {
        return mapView;
    }

    public MarkerListenerHolder getListenerHolder() {
        return listenerHolder;
    }

    public Projection getProjection() {
        return projection;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLevelTiles(int level, int[] memoryInfos) {
    }
}
