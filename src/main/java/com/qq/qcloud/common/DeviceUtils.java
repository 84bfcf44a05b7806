package com.qq.qcloud.common;

import android.os.Build;

/**
 * Device facts that the share cards carry.
 */
public class DeviceUtils {

    /** The phone's model name, shown as the source of an invite. */
    public static String getPhoneName() {
        return Build.MODEL;
    }

    /**
     * Web address of the app icon for a QQ link card. The app has no hosted icon, so this is null
     * and the card goes without an image.
     */
    public static String getIconUrl() {
        return null;
    }
}
