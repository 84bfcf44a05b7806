package com.qq.qcloud.picker;

import android.os.Environment;

/**
 * Where the phone's photos are picked from.
 */
public class PhotoPicker {

    /**
     * The folders the path monitor watches for new photos: the camera's DCIM folder.
     */
    public static String[] getMonitorPath() {
        return new String[]{
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
        };
    }
}
