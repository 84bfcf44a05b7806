/*
 * Answers permission questions against the application-wide context from VelneliaApplication and
 * keeps per-group "first request" flags in its main SharedPreferences. The fixed permission arrays
 * are shared by the check methods here and by PermissionHelper. allPermissionsGranted is the
 * common check behind the group queries. shouldShowRationale reads a flag that defaults to true
 * until markPermissionRequested writes false under the key mapped from a dialog tag, so both must
 * use the same key names.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

public final class AccountPermissionHelper {

    /**
     * Read and write storage together. isStorageGranted and isWriteStorageGranted check these one
     * at a time instead.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA};

    /**
     * Union of the camera and storage groups, camera first.
     */
    public static final String[] cameraStoragePermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO};

    public static final String[] accountPermissions = new String[]{
            Manifest.permission.GET_ACCOUNTS};

    /**
     * Both location precisions. allPermissionsGranted needs each of them, so coarse alone counts
     * as not granted.
     */
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };



    /**
     * 判断是否已获取所有权限
     */
    public static boolean allPermissionsGranted(String[] permissions) {
        // A null or empty array means nothing is required, so it falls through to true.
        if (permissions != null && permissions.length > 0) {
            final Context context = VelneliaApplication.getInstance();
            // 是否已拥有权限

            for (String p : permissions) {
                // Null or empty entries are skipped rather than checked. The loop stops at the
                // first permission not granted, so only that one is logged.
                if (!TextUtils.isEmpty(p) && ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {

                    LogUtils.logWarn("PermissionUtils", "isAllPermissionsGranted, not granted:" + p);

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the storage permissions the app's file work runs on are granted.
     */
    public static boolean hasPermission() {
        // Needs both read and write storage: for example, read granted and write denied gives
        // false.
        return allPermissionsGranted(storagePermissions);
    }

    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean isPushAllowed() {
        return NotificationManagerCompat.from(VelneliaApplication.getInstance()).areNotificationsEnabled();
    }

    /**
     * 检查是否已获取相机权限
     */
    public static boolean isCameraGranted() {
        final Context context = VelneliaApplication.getInstance();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已获取存储权限
     */
    public static boolean isStorageGranted() {
        final Context context = VelneliaApplication.getInstance();
        // Only the read permission is checked, so this can be true while hasPermission is false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已获取电话权限
     */
    public static boolean isPhoneStateGranted() {
        final Context context = VelneliaApplication.getInstance();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已获取录音权限
     */
    public static boolean isAudioGranted() {
        final Context context = VelneliaApplication.getInstance();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已获取写存储权限
     */
    public static boolean isWriteStorageGranted() {
        final Context context = VelneliaApplication.getInstance();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否是首次请求，或者系统建议向用户说明某个权限的用途
     * <p>
     * 上述两种情况，都应该给予提示
     *
     * @see #markPermissionRequested(String)
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions, String key) {
        final SharedPreferences pref = VelneliaApplication.getInstance().getMainPref();
        // Defaults to true, so a key never written by markPermissionRequested counts as a first
        // request.
        final boolean isFirstRequest = pref.getBoolean(key, true);

        boolean shouldShowRequestPermissionRationale = false;
        // Every non-empty permission is asked, and one system rationale suggestion is enough to
        // make the result true. The array must not be null, since it is iterated directly.
        for (String p : permissions) {
            if (!TextUtils.isEmpty(p)) {
                shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        // Example: the key is already false and the system suggests no rationale for any entry, so
        // this returns false and callers go straight to the system dialog.
        return isFirstRequest || shouldShowRequestPermissionRationale;
    }

    /**
     * 标记账号权限已请求过
     */
    public static void resetAccountPermissionFlag() {
        // commit writes synchronously, and its boolean result is ignored.
        VelneliaApplication.getInstance().getMainPref().edit()
                .putBoolean("key_first_request_account_permission", false)
                .commit();
    }

    /**
     * 标记已对权限进行了申请
     *
     * @param tag 权限获取的弹框Tag，可以常量，用于区分某些权限的首次获取标记
     */
    public static void markPermissionRequested(String tag) {
        final SharedPreferences pref = VelneliaApplication.getInstance().getMainPref();
        String key = "";
        // Maps each of the four dialog tags PermissionHelper shows to the preference key that
        // shouldShowRationale reads for the same group. A null tag throws, as a switch on a String
        // does.
        switch (tag) {
            case "tag_storage_permissions_dialog": {
                key = "key_first_request_storage_permission";
                break;
            }
            case "tag_audio_permission_dialog": {
                key = "key_first_request_audio_permission";
                break;
            }
            case "tag_camera_permission_dialog": {
                key = "key_first_request_camera_permission";
                break;
            }
            case "tag_location_permission_dialog": {
                key = "key_first_request_location_permission";
                break;
            }
        }
        pref.edit().putBoolean(key, false).commit();
        // Both flags default to true. For example, marking camera after storage sets the combined
        // flag, while marking camera alone does not.
        boolean storage = pref.getBoolean("key_first_request_storage_permission", true);
        boolean camera = pref.getBoolean("key_first_request_camera_permission", true);
        // 存储和相机权限都已请求过时，同时标记相机存储权限已请求
        if (!storage && !camera) {
            pref.edit().putBoolean("key_first_request_camera_storage_permission", false).commit();
        }
    }

    /**
     * 权限获取事件，若获取外部存储权限则发送此消息
     */
    public static final class PermissionGrantedEvent {
    }

}
