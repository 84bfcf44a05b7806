package app.provider;

import android.app.Application;
import android.app.ActivityThread;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device's names and ids, read in one place.
 */
public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * The name the device shows under, e.g. as the source of an upload.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The folder the backups of this device go into: named after the device.
     */
    public static String getBackupDirName() {
        String name = Build.MANUFACTURER;
        if (TextUtils.isEmpty(name) || Build.MODEL.toLowerCase().startsWith(name.toLowerCase())) {
            return Build.MODEL;
        }
        return name + " " + Build.MODEL;
    }

    public static String getSecureString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    /**
     * The device's id: its Android id, or empty while the app is not up.
     */
    public static String getDeviceId() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return "";
        }
        String id = getSecureString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
