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

    void openAppDetails(Context context, String packageName);

    void openAppSettings(Context context, String guideFlag, boolean needClean);

    void openNotificationSettings(Context context, String packageName);

    void showGuide(Context context, String guideFlag, String extraInfo);

    /**
     * Whether this device's settings pages (app details, notifications) can be opened; every
     * helper can open them.
     */
    default boolean isAvailable() {
        return true;
    }
}
