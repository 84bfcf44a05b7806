package app.devicecompat;

import android.content.Context;

/**
 * Device-specific settings shortcuts, guide hints and camera folder hashing. AppDetailOpener picks
 * the implementation.
 */
public interface DeviceHelper {
    long getCameraPathHash();

    String getDeviceInfo();

    String getHintText();

    boolean isPermissionGuideNeeded();

    void openAppDetails(Context context, String str);

    void openAppSettings(Context context, String str, boolean z);

    void openNotificationSettings(Context context, String str);

    void showGuide(Context context, String str, String str2);

    /**
     * Whether this device's settings pages (app details, notifications) can be opened; every
     * helper can open them.
     */
    default boolean isAvailable() {
        return true;
    }
}
