package com.qq.qcloud.ps.common;

import com.qq.qcloud.AppContext;

/**
 * Where the photo-stream screens reach the app-wide context: it is the older screens'
 * {@link AppContext}.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
