// Stand-in for the map SDK's marker listener holder: the listeners the app set on the map, and the touch event being handled.
package com.tencent.mapsdk.raster.config;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.Marker;

public class MarkerListenerHolder {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        void onInfoWindowDettached(Marker marker, View view);
    }

    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MotionEvent currentEvent;

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        onMarkerClickListener = l;
    }

    public OnMarkerDragListener getOnMarkerDragListener() {
        return onMarkerDragListener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener l) {
        onMarkerDragListener = l;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        onInfoWindowClickListener = l;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public MotionEvent getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(MotionEvent event) {
        currentEvent = event;
    }
}
