package com.qq.qcloud.ps.image;

import android.media.ExifInterface;

/**
 * Reads picture orientation from EXIF values.
 */
public final class ExifUtils {

    private ExifUtils() {
    }

    /** The clockwise rotation, in degrees, that an EXIF orientation value asks for. */
    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
