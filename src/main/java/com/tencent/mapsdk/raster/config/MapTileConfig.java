/*
 * Holds map tile settings such as source, tile size, cache and tile switches, zoom, rotation and
 * the refresh flag. At construction it also derives a density level and scale from the screen's
 * densityDpi. Setters for rotation, zoom, scale and level tiles forward their value to the
 * MapOverlayContext renderer. setRefreshPending posts message 1 to a Handler that later pushes the
 * current flag to the renderer. Construction needs MapOverlayContext.getContext() to supply a
 * Context, because initDensity reads its display metrics.
 */
package com.tencent.mapsdk.raster.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.tencent.mapsdk.rastercore.tile.MapTile;

public class MapTileConfig {
    private MapTile.MapSource mapSource = MapTile.MapSource.TENCENT;
    private int tileSize = 256;
    private boolean cacheEnabled = true;
    private boolean tileEnabled = true;
    private boolean refreshPending = false;
    private boolean smoothZoom = true;
    private int zoomLevel = 0;
    private int rotation = 0;

    private MapOverlayContext renderer;
    /**
     * Every branch of initDensity overwrites these defaults during construction.
     */
    protected float scale = 0.9f;
    protected int densityLevel = 0;

    public MapTileConfig(MapOverlayContext renderer) {
        this.renderer = renderer;
        initDensity();
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the object must be
     * built on a thread that has one.
     */
    final Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null == msg) return;

            switch (msg.what) {
                case 1: {
                    // The flag is read when the message is delivered, not when it was posted, so
                    // several quick setRefreshPending calls each push the latest value.
                    renderer.setRefreshPending(isRefreshPending());
                }
                break;
            }
        }

    };

    private void initDensity() {
        DisplayMetrics dms = new DisplayMetrics();
        Context context = MapOverlayContext.getContext();
        dms = context.getResources().getDisplayMetrics();
        int densityDpi = dms.densityDpi;
        // Each bucket includes its upper bound. For example, densityDpi 240 gives level 3 and
        // scale 0.87, while 241 gives level 4 and scale 1.0. Anything above 480 gives level 6.
        if (densityDpi <= 120) {
            //ldpi
            densityLevel = 1;
            scale = 0.5f;
        } else if (densityDpi <= 160) {
            //mdpi
            densityLevel = 2;
            scale = 0.8f;
        } else if (densityDpi <= 240) {
            //hdpi
            densityLevel = 3;
            scale = 0.87f;
        } else if (densityDpi <= 320) {
            //xhdpi
            densityLevel = 4;
            scale = 1.0f;
        } else if (densityDpi <= 480) {
            //xxhdpi
            densityLevel = 5;
            scale = 1.5f;
        } else {
            //xxxhdpi
            densityLevel = 6;
            scale = 1.8f;
        }
    }

    public MapTile.MapSource getMapSource() {
        return mapSource;
    }

    public int getTileSize() {
        return tileSize;
    }

    /**
     * Only WORLD counts, so the default TENCENT source gives false.
     */
    public boolean isWorldSource() {
        return mapSource == MapTile.MapSource.WORLD;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isTileEnabled() {
        return tileEnabled;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public boolean isSmoothZoom() {
        return smoothZoom;
    }

    public int getDensityLevel() {
        return densityLevel;
    }

    public float getScale() {
        return scale;
    }

    public void setTileEnabled(boolean tileEnabled) {
        this.tileEnabled = tileEnabled;
    }

    /**
     * Sets both switches together, and neither switch notifies the renderer.
     */
    public void setAllEnabled(boolean enabled) {
        this.setTileEnabled(enabled);
        this.setCacheEnabled(enabled);
    }

    public void setSmoothZoom(boolean smoothZoom) {
        this.smoothZoom = smoothZoom;
    }

    public void setMapSource(MapTile.MapSource mapSource) {
        this.mapSource = mapSource;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setRotation(int rotation) {
        // The value is stored and then forwarded, which needs a non-null renderer.
        this.rotation = rotation;
        renderer.setRotation(rotation);
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        renderer.setZoomLevel(zoomLevel);
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
        // Posting defers the renderer update to the handler's thread instead of doing it inside
        // this call.
        messageHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Only forwards the value, so the scale field and getScale stay unchanged; a null renderer
     * makes this a no-op.
     */
    public void setScale(float scale) {
        if (null != renderer) {
            renderer.setScale(scale);
        }
    }

    /**
     * The array goes to the renderer unchanged; nothing happens when renderer is null.
     */
    public void setLevelTiles(int level, int[] memoryInfos) {
        if (null != renderer) {
            renderer.setLevelTiles(level, memoryInfos);
        }
    }

}
