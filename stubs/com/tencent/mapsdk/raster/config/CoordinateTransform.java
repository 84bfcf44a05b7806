// Stand-in for the map SDK's GPS (WGS-84) to map coordinate transform; without the SDK the coordinates are kept as they are.
package com.tencent.mapsdk.raster.config;

public final class CoordinateTransform {
    private CoordinateTransform() {
    }

    /** {longitude, latitude}. */
    public static double[] fromGps(double longitude, double latitude) {
        return new double[]{longitude, latitude};
    }
}
