/*
 * Baseline DeviceHelper, used when no vendor check matches. Every other helper class extends it,
 * directly or through another helper, and falls back to its methods. It opens the standard app
 * details and notification settings screens, hashes the DCIM Camera folder path, reports "other"
 * as the device label, and hands guide and settings reporting to NotifyHelper.
 */
package app.devicecompat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;

import notify.NotifyHelper;

public class DefaultDeviceHelper implements DeviceHelper {
    public static final String TAG = "ib.b";

    /**
     * Opens the system details page for the package through a package: URI. FLAG_ACTIVITY_NEW_TASK
     * lets this start from a non-Activity context, such as the application context.
     */
    @Override
    public void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets both the app_package/app_uid extras and the provider APP_PACKAGE extra. If no activity
     * resolves the action, it opens the app details page instead of letting startActivity throw.
     */
    @Override
    public void openNotificationSettings(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
        PackageManager packageManager = context.getPackageManager();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        } else {
            openAppDetails(context, packageName);
        }
    }

    /**
     * No guide by default; OppoDeviceHelper, VivoDeviceHelper and XiaomiDeviceHelper instead tie
     * it to a Chinese locale.
     */
    @Override
    public boolean isPermissionGuideNeeded() {
        return false;
    }

    @Override
    public void showGuide(Context context, String guideFlag, String extraInfo) {
        NotifyHelper.reportEvent(context, guideFlag, extraInfo);
    }

    /**
     * Suffix appended to a hint, naming where in settings the user should allow the app to start
     * on its own; subclasses replace it with their own menu path.
     */
    @Override
    public String getHintText() {
        return "，建议前往【设置】中允许微云自启动";
    }

    /**
     * Hashes the lowercased absolute path of DCIM/Camera and widens the int hash to long. For a
     * DCIM root of "/sdcard/DCIM" the string hashed is "/sdcard/dcim/camera". An empty or null
     * root gives 0.
     */
    @Override
    public long getCameraPathHash() {
        String dcimRoot = StorageUtils.getDcimDir();
        LogUtils.logDebug(TAG, "dcim path=" + dcimRoot);
        String cameraPath = null;
        if (!TextUtils.isEmpty(dcimRoot)) {
            cameraPath = new File(dcimRoot, "Camera").getAbsolutePath();
        }
        if (cameraPath != null) {
            return (long) cameraPath.toLowerCase().hashCode();
        }
        return 0;
    }

    @Override
    public void openAppSettings(Context context, String guideFlag, boolean needClean) {
        NotifyHelper.reportStub(context, guideFlag, needClean);
    }

    /**
     * Default device label; MeizuDeviceHelper falls back to it when useDefaultInfo is set.
     */
    @Override
    public String getDeviceInfo() {
        return "other";
    }
}
