package com.qq.qcloud.utils.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.AppSettings;

import java.io.File;

import app.action.FileSystemServiceHelper;

/**
 * What a phone vendor changes in the app: where the camera album is, the power settings screen and
 * the push channel. A vendor subclass overrides the parts that differ.
 */
public class DeviceBase {
    public long getDcimHash() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return file.getAbsolutePath().hashCode();
    }

    public String[] getDcimPaths() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new String[]{file.getAbsolutePath()};
    }

    /** Opens the app's system settings page, showing the tip when there is one. */
    public void openPowerSettings(Context context, String toast) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isAutoStartSupported() {
        return false;
    }

    public String getVendorName() {
        return "android";
    }

    public String getPowerSaveTip() {
        return "";
    }

    /** The common push channel: sends the stored token to the server once logged in. */
    public void registerPush(Context context) {
        String token = AppSettings.getPushToken();
        if (!TextUtils.isEmpty(token) && VelneliaApplication.getInstance().isLoggedIn()) {
            FileSystemServiceHelper.registerXgPush(context, token, null);
        }
    }
}
