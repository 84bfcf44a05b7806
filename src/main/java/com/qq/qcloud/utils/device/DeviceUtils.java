package com.qq.qcloud.utils.device;

import app.devicecompat.RomDetector;

/**
 * Device traits that change how the app asks for permissions.
 */
public class DeviceUtils {

    /**
     * Whether a granted runtime permission can still be switched off through AppOps, as on MIUI,
     * Meizu's Flyme and ColorOS, so AppOps must be checked as well.
     */
    public static boolean shouldCheckAppOps() {
        return RomDetector.isMiui() || RomDetector.isMeizu() || RomDetector.isOppo();
    }
}
