// Stand-in for the map SDK's map tile: only the tile sources.
package com.tencent.mapsdk.rastercore.tile;

public class MapTile {
    public enum MapSource {
        TENCENT, WORLD
    }
}
