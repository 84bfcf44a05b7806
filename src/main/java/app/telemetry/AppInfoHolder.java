/*
 * Static holder for the app's AppConfig. While no config is set, every getter returns a fixed
 * default: disabled, id and type 0, an empty channel, version "1.0" and the system data directory.
 */
package app.telemetry;

import android.os.Environment;

import config.AppConfig;

public class AppInfoHolder {
    public static AppConfig config;

    public static void setConfig(AppConfig config) {
        AppInfoHolder.config = config;
    }

    public static boolean isEnabled() {
        // Reading the field once means the null check and the call see the same config even if
        // setConfig runs in between.
        AppConfig current = config;
        return current != null && current.isEnabled();
    }

    public static int getAppId() {
        AppConfig current = config;
        return current != null ? current.getAppId() : 0;
    }

    public static int getAppType() {
        AppConfig current = config;
        return current != null ? current.getAppType() : 0;
    }

    public static String getChannel() {
        AppConfig current = config;
        return current != null ? current.getChannel() : "";
    }

    public static String getVersionName() {
        AppConfig current = config;
        return current != null ? current.getVersionName() : "1.0";
    }

    public static String getDataDir() {
        AppConfig current = config;
        return current != null ? current.getDataDir() : Environment.getDataDirectory().getAbsolutePath();
    }
}
