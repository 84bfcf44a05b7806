package com.qq.qcloud.utils;

/**
 * Compares coordinates at the grain of a cell: two values closer than cellSize metres compare
 * equal, otherwise they compare as the numbers do.
 */
public class GeoCompare {

    /** Metres along one degree of latitude (and of longitude at the equator). */
    public static final double METERS_PER_DEGREE = 111320d;

    private GeoCompare() {
    }

    public static int compareLatitude(double lhs, double rhs, double cellSize) {
        return compare((lhs - rhs) * METERS_PER_DEGREE, cellSize);
    }

    /**
     * A degree of longitude shrinks with the cosine of the latitude it is measured at.
     */
    public static int compareLongitude(double lhs, double rhs, double latitude, double cellSize) {
        return compare((lhs - rhs) * METERS_PER_DEGREE * Math.cos(Math.toRadians(latitude)), cellSize);
    }

    public static int compare(double distance, double cellSize) {
        if (Math.abs(distance) < cellSize) {
            return 0;
        }
        return distance < 0 ? -1 : 1;
    }
}
