package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;

/**
 * Where the photo-stream code reaches the app-wide context: it is the older screens'
 * {@link AppContext}.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }

    /** Where the thumbnail of a device photo is kept under the user's folder, by its id and name. */
    public static String getThumbPath(String userRoot, String fileName, long id) {
        return new java.io.File(userRoot, id + "_" + fileName).getPath();
    }
}
