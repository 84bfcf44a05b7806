// Stand-in for the map SDK's gesture and control settings: it only keeps the flags.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
    public boolean zoomGesturesEnabled = true;
    public boolean scaleControlsEnabled = true;
    public boolean scrollGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
