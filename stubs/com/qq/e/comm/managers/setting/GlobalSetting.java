// Stand-in for the ad SDK's global settings: keeps what the app sets; no ads are served.
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.managers.status.DeviceInfoSetting;
import com.qq.e.comm.pi.DarkModeListener;
import com.qq.e.comm.pi.TangramAdLogger;

public class GlobalSetting {
    private static volatile DeviceInfoSetting deviceInfoSetting;
    private static volatile TangramAdLogger tangramAdLogger;
    private static volatile String customUa;

    public static void setDeviceInfoSetting(DeviceInfoSetting setting) {
        deviceInfoSetting = setting;
    }

    public static DeviceInfoSetting getDeviceInfoSetting() {
        return deviceInfoSetting;
    }

    public static void setTangramAdLogger(TangramAdLogger logger) {
        tangramAdLogger = logger;
    }

    public static TangramAdLogger getTangramAdLogger() {
        return tangramAdLogger;
    }

    public static void setCustomUa(String ua) {
        customUa = ua;
    }

    public static String getCustomUa() {
        return customUa;
    }

    /** The app registers no dark mode listener, so the SDK follows the system setting. */
    public static DarkModeListener getDarkModeListener() {
        return null;
    }
}
