// Stand-in for the map SDK's map view: a plain empty view holding its map model and settings; it renders no map.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.LatLng;

public class MapView extends FrameLayout {
    public final TencentMap map = new TencentMap();
    public final UiSettings uiSettings = new UiSettings();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Lays a child out again after its layout params changed; without a map, children stay where the frame puts them. */
    public void layout(View child) {
        child.requestLayout();
    }

    /** Layout params of a view pinned to a map coordinate, offset by x and y pixels. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LatLng point;
        public int x;
        public int y;

        public LayoutParams(int width, int height, LatLng point, int x, int y, int gravity) {
            super(width, height, gravity);
            this.point = point;
            this.x = x;
            this.y = y;
        }

        public void setPoint(LatLng point) {
            this.point = point;
        }
    }
}
