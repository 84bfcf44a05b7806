package com.qq.qcloud.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;

import java.util.Arrays;

/**
 * Another name for UIHelper2's screen sizes, asked of the application, with what this device
 * supports.
 */
public class CompatUtils extends UIHelper2 {

    public static int getScreenWidth() {
        return getScreenWidth(VelneliaApplication.getInstance());
    }

    public static int getScreenHeight() {
        return getScreenHeight(VelneliaApplication.getInstance());
    }

    /**
     * The on-device models ship for 64-bit ARM only.
     */
    public static boolean isSupported() {
        return Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains("arm64-v8a");
    }

    /**
     * The word type of the scan camera runs on the on-device models.
     */
    public static boolean isWordTypeSupported() {
        return isSupported();
    }

    public static boolean isCameraAvailable() {
        return VelneliaApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
