/*
 * Drives runtime permission requests for one BaseFragmentActivity. Each ensure method checks a
 * group and either returns true or shows an explanation dialog, a reminder dialog or the system
 * request, and then returns false. startPermissionRequest stores the caller's code and denial
 * message in fields and always asks the system with 1313, the code handlePermissionResult accepts.
 * That handler reports results to the activity with the stored code or, when everything was denied
 * and a message is pending, offers the settings screen. Dialog clicks return through
 * onDialogClick.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.Arrays;
import java.util.List;

import settings.PermissionSettingsNavigator;

import kotlin.Unit;

import events.EventBus;


import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.OnDialogClickListener;
import ui.dialog.PermissionDialog;
import ui.dialog.PermissionReminderDialog;

public final class PermissionHelper implements OnDialogClickListener {
    /**
     * Built from the application context. onDialogClick uses the result of its
     * openPermissionSettings to choose between the settings screen and the inform dialog.
     */
    public final PermissionSettingsNavigator settingsChecker;
    public final BaseFragmentActivity activity;

    // 请求权限时使用的请求码
    public int requestCode;
    // 请求权限被拒绝时，弹框提醒的消息
    public String pendingMessage;


    public PermissionHelper(BaseFragmentActivity activity) {
        this.activity = activity;
        this.settingsChecker = new PermissionSettingsNavigator(activity.getApplicationContext());
    }

    /**
     * Runs as a reminder listener and receives the granted state, so the system request happens
     * only when storage was still missing. It uses code 0, which requestPermissions rejects but
     * startPermissionRequest accepts.
     */
    private void requestStoragePermission(boolean rationaleRequired) {
        // 存储相关的权限，如果没有授权，弹出再次请求提醒
        if (!rationaleRequired) {
            startPermissionRequest(0, AccountPermissionHelper.storagePermissions,
                    activity.getString(R.string.storage_permission_tip));
        }
    }

    /**
     * PermissionDialog callback. It requests only if the permission was missing at check time and
     * returns null as the Kotlin Unit result the lambda expects.
     */
    private Unit checkStoragePermission(boolean permissionGranted) {
        // 存储相关的权限，如果没有授权，弹出再次请求提醒
        if (!permissionGranted) {
            startPermissionRequest(0, AccountPermissionHelper.storagePermissions,
                    activity.getString(R.string.storage_permission_tip));
        }
        return null;
    }

    private void requestCameraPermission(boolean rationaleRequired, int requestCode) {
        // 相机相关的权限，如果没有授权，弹出再次请求提醒
        if (!rationaleRequired) {
            startPermissionRequest(requestCode, AccountPermissionHelper.cameraPermissions,
                    activity.getString(R.string.camera_permission_tip));
        }
    }

    /**
     * Same pattern as checkStoragePermission, but it carries the caller's request code.
     */
    private Unit checkCameraPermission(boolean permissionGranted, int requestCode) {
        // 相机相关的权限，如果没有授权，弹出再次请求提醒
        if (!permissionGranted) {
            startPermissionRequest(requestCode, AccountPermissionHelper.cameraPermissions,
                    activity.getString(R.string.camera_permission_tip));
        }
        return null;
    }

    /**
     * Unlike the other request helpers it takes no flag and always asks.
     */
    private void requestAudioPermission(int requestCode) {
        // 语音录制权限，弹框申请权限
        startPermissionRequest(requestCode, AccountPermissionHelper.audioPermissions,
                activity.getString(R.string.record_audio_permission_tip));
    }

    /**
     * Same pattern as checkStoragePermission, but for the microphone group with the caller's code.
     */
    private Unit checkAudioPermission(boolean permissionGranted, int requestCode) {
        // 语音录制权限，弹框申请权限
        if (!permissionGranted) {
            startPermissionRequest(requestCode, AccountPermissionHelper.audioPermissions,
                    activity.getString(R.string.record_audio_permission_tip));
        }
        return null;
    }

    private void requestLocationPermission(int requestCode) {
        startPermissionRequest(requestCode, AccountPermissionHelper.locationPermissions,
                activity.getString(R.string.location_permission_tip));
    }

    /**
     * The listener captures permissionGranted when the dialog is built, not when the user acts.
     * The tag matches the one markPermissionRequested maps to the storage key, and isShowing looks
     * for it.
     */
    public final void showStorageReminderDialog(boolean autoBackup, boolean permissionGranted) {
        // 弹框再次确认是否需要提醒用户开启权限
        PermissionReminderDialog dialog = new PermissionReminderDialog().setTitle(activity.getString
                (R.string.storage_permission_reminder_title))
                .setContent(activity.getString(autoBackup ?
                        R.string.auto_backup_reminder_content : R.string
                                .storage_permission_reminder_content))
                .setListener(() -> requestStoragePermission(permissionGranted));
        dialog.show(activity.getSupportFragmentManager(), "tag_storage_permissions_dialog");
    }

    /**
     * Same shape as the storage reminder. smartScan only switches the content text.
     */
    public final void showCameraReminderDialog(boolean smartScan, boolean permissionGranted, int requestCode) {
        // 弹框再次确认是否需要提醒用户开启权限
        PermissionReminderDialog dialog = new PermissionReminderDialog().setTitle(activity.getString(R.string
                .camera_permission_reminder_title))
                .setContent(activity.getString(smartScan ? R.string.smart_scan_reminder_content : R.string
                        .camera_permission_reminder_content))
                .setListener(() -> requestCameraPermission(permissionGranted, requestCode));
        dialog.show(activity.getSupportFragmentManager(), "tag_camera_permission_dialog");
    }

    public boolean hasPermissions(String[] permissions) {
        return AccountPermissionHelper.allPermissionsGranted(permissions);
    }


    /**
     * Returns true only when storage is granted and, in detail-manage mode, the storage detail
     * check for reportCategory also passes. Every other path shows UI and returns false, so
     * callers act after the result arrives.
     */
    public boolean ensureStoragePermission(boolean isShowAutoBackup, String reportCategory) {
        if (reportCategory == null) {
            reportCategory = "business_module_unkown";
        }
        String[] permissions = AccountPermissionHelper.storagePermissions;
        boolean permissionGranted = hasPermissions(permissions);

        // The normal path runs unless the caller wants the auto-backup reminder, the preference
        // still has it pending, and detail-manage mode is off.
        if (!isShowAutoBackup || !PreferenceUtil.isShowAutoBackupReminder() || com.qq.qcloud.utils.PreferenceUtil.isPermissionsDetailManage()) {
            // Outside detail-manage mode the H5PayUtils check is skipped and counts as passed.
            final boolean hasPermissionDetail = !PreferenceUtil.isPermissionsDetailManage() || H5PayUtils.isPermissionEnabled(reportCategory, "storage");
            if (!permissionGranted || !hasPermissionDetail) {
                if (!hasPermissionDetail) {
                    // When the detail check fails, the explanation dialog comes first. Its
                    // callback then requests only if the system permission was also missing.
                    PermissionDialog dialog = new PermissionDialog(activity, reportCategory, "storage", () -> checkStoragePermission(permissionGranted));
                    dialog.show();
                } else if (com.qq.qcloud.utils.PreferenceUtil.isPermissionsDetailManage()
                        || !AccountPermissionHelper.shouldShowRationale(activity, permissions, "key_first_request_storage_permission")) {
                    // 相关权限没有被授权，弹出系统的授权对话框
                    startPermissionRequest(0, permissions, activity.getString(R.string.storage_permission_tip));
                } else {
                    // Reached outside detail-manage mode when shouldShowRationale is true, for
                    // example on a first request. Passing false means the reminder's action always
                    // requests.
                    showStorageReminderDialog(isShowAutoBackup, false);
                }
                return false;
            } else {
                return true;
            }
        }

        // Example: isShowAutoBackup is true, the reminder is pending and detail-manage is off. The
        // auto-backup text is shown and the flag is cleared so the next call takes the normal
        // path. It returns false even if storage is already granted.
        showStorageReminderDialog(true, permissionGranted);
        PreferenceUtil.setShowAutoBackupReminder(false);
        return false;
    }

    public boolean ensureCameraPermission(int requestCode, boolean isSmartScan) {
        final String[] permissions = AccountPermissionHelper.cameraPermissions;
        final boolean permissionGranted = hasPermissions(permissions);
        // Smart scan and photo use different report categories for the detail check.
        String reportCategory = isSmartScan ? "business_module_smart_scan" : "business_module_take_photo_and_video";
        // 智能扫描需要二次提醒
        if (isSmartScan && PreferenceUtil.isSmartScanReminderShown() && !PreferenceUtil.isPermissionsDetailManage()) {
            // A pending smart-scan reminder outside detail-manage mode beats the grant check. It
            // is cleared after one showing, so this returns false once even with the camera
            // granted.
            showCameraReminderDialog(true, permissionGranted, requestCode);
            PreferenceUtil.setShowSmartScanReminder(false);
            return false;
        }
        final boolean hasPermissionDetail = !PreferenceUtil.isPermissionsDetailManage() || H5PayUtils.isPermissionEnabled(reportCategory, "camera");

        if (!permissionGranted || !hasPermissionDetail) {
            if (!hasPermissionDetail) {
                PermissionDialog dialog = new PermissionDialog(activity, reportCategory, "camera", () -> checkCameraPermission(permissionGranted, requestCode));
                dialog.show();
            } else if (com.qq.qcloud.utils.PreferenceUtil.isPermissionsDetailManage()
                    || !AccountPermissionHelper.shouldShowRationale(activity, permissions, "key_first_request_camera_permission")) {
                // 相关权限没有被授权，弹出系统的授权对话框
                startPermissionRequest(requestCode, permissions,
                        activity.getString(R.string.camera_permission_tip));
            } else {
                // Passes false as the granted flag, so the reminder's action always leads to the
                // system request.
                showCameraReminderDialog(isSmartScan, false, requestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean ensureAudioPermission(int requestCode) {
        final String[] permissions = AccountPermissionHelper.audioPermissions;
        final boolean permissionGranted = hasPermissions(permissions);
        String reportCategoryVoiceNote = "business_module_voice_note";
        // Same detail rule as storage and camera, under the voice note category and the microphone
        // name.
        final boolean hasPermissionDetail = !PreferenceUtil.isPermissionsDetailManage() || H5PayUtils.isPermissionEnabled(reportCategoryVoiceNote, "microphone");
        if (!permissionGranted || !hasPermissionDetail) {
            if (!hasPermissionDetail) {
                PermissionDialog dialog = new PermissionDialog(activity, reportCategoryVoiceNote, "microphone", () -> checkAudioPermission(permissionGranted, requestCode));
                dialog.show();
            } else if (PreferenceUtil.isPermissionsDetailManage() || !AccountPermissionHelper.shouldShowRationale(activity, permissions, "key_first_request_audio_permission")) {
                // 相关权限没有被授权，弹出系统的授权对话框
                startPermissionRequest(requestCode, permissions, activity.getString(R.string.record_audio_permission_tip));
            } else {
                // 弹框再次确认是否需要提醒用户开启权限
                PermissionReminderDialog dialog = new PermissionReminderDialog().setTitle(activity.getString
                        (R.string.audio_permission_reminder_title))
                        .setContent(activity.getString(R.string.audio_permission_reminder_content))
                        .setListener(() -> requestAudioPermission(requestCode));
                // Built inline with no granted flag, so its action always requests. The tag maps
                // to the audio key in markPermissionRequested.
                dialog.show(activity.getSupportFragmentManager(), "tag_audio_permission_dialog");
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Location has no detail-manage check. shouldShowRationale alone picks the reminder over the
     * direct system dialog, and it is true on the very first request.
     */
    public boolean ensureLocationPermission(int requestCode) {
        final String[] permissions = AccountPermissionHelper.locationPermissions;
        final boolean permissionGranted = hasPermissions(permissions);
        if (!permissionGranted) {
            if (AccountPermissionHelper.shouldShowRationale(activity, permissions, "key_first_request_location_permission")) {
                // 弹框再次确认是否需要提醒用户开启权限
                PermissionReminderDialog dialog = new PermissionReminderDialog().setTitle(activity.getString
                        (R.string.location_permission_reminder_title))
                        .setContent(activity.getString(R.string.location_permission_reminder_content))
                        .setListener(() -> requestLocationPermission(requestCode));
                dialog.show(activity.getSupportFragmentManager(), "tag_location_permission_dialog");
            } else {
                // 相关权限没有被授权，弹出系统的授权对话框
                startPermissionRequest(requestCode, permissions, activity.getString(R.string.location_permission_tip));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Public entry that forbids code 0, which the built-in storage paths use. The caller's code is
     * only stored, never sent to the system.
     */
    public void requestPermissions(int requestCode, String[] permissions, String pendingMessage) {
        if (requestCode == 0) {
            throw new IllegalArgumentException("The param 'requestPermissionsCode' should not be 0");
        }
        startPermissionRequest(requestCode, permissions, pendingMessage);
    }

    /**
     * Null or empty arrays do nothing and leave the previous code and message in place. Each call
     * overwrites both fields, so a second request made before the first result arrives makes that
     * first result report the second request's code.
     */
    public final void startPermissionRequest(int requestCode, String[] permissions, String pendingMessage) {
        if (permissions != null && permissions.length > 0) {
            this.pendingMessage = pendingMessage;
            this.requestCode = requestCode;

            // 1313 is the only code handlePermissionResult accepts.
            ActivityCompat.requestPermissions(activity, permissions, 1313);
        }
    }

    /**
     * 处理权限申请的结果
     */
    public boolean handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("PermissionHelper", "onRequestPermissionsResult: activity=" + activity.getClass().getSimpleName()
                + ", permissions=" + Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults));

        // Results for other codes are left to the caller, signalled by returning false.
        if (requestCode != 1313) {
            return false;
        }
        final Context applicationContext = activity.getApplicationContext();
        boolean allDenied = true;
        boolean[] state = new boolean[grantResults.length];
        // A reported grant is rechecked with checkSelfPermission. allDenied stays true only if
        // every entry ends false, which includes an empty grantResults.
        for (int i = 0; i < grantResults.length; i++) {
            state[i] = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            // Guards against a permissions array shorter than grantResults. A missing name keeps
            // the reported state unchecked.
            String permission = i < permissions.length ? permissions[i] : null;
            // 已被告知权限获取成功，则进一步判断是否权限确实被关闭了
            if (state[i] && !TextUtils.isEmpty(permission)) {
                state[i] = ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED;
            }
            allDenied &= !state[i];
        }
        // Denials are reported before any dialog or callback runs.
        reportPermissionDenial(permissions, state);

        // Example: one of two location permissions granted makes allDenied false, so the activity
        // gets the stored code and the state array even though the group is incomplete.
        if (allDenied && !TextUtils.isEmpty(pendingMessage)) {
            // 权限被拒绝，需要让用户再次确认
            showSettingsGoDialog(pendingMessage);
        } else {
            // Uses the code stored by startPermissionRequest, not the 1313 received.
            activity.onRequestPermissionsHasGranted(this.requestCode, permissions, state);
            for (int i = 0; i < permissions.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // 读取SDCard权限已被获取，表示存储权限被取得
                    if (i < state.length && state[i]) {
                        // Posted at most once per result, only when read storage is in the list
                        // and ended granted.
                        EventBus.getDefault().post(new AccountPermissionHelper.PermissionGrantedEvent());
                        break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 显示申请权限失败时的权限设置界面的提示框
     *
     * @param message 提示用户授权的消息
     */
    public final void showSettingsGoDialog(String message) {
        // When the activity isn't visible, no dialog appears and the activity is told the outcome
        // is unknown.
        if (!isActivityVisible(activity)) {
            // 需要授予权限的activity不是最前面的界面,则直接回调权限申请失败
            activity.onRequestPermissionsResultUnknown(requestCode);
            return;
        }

        // Removing any earlier copy keeps a single dialog under this tag.
        dismissDialog("tag_permission_settings_go");
        // Its button ids 551 and 552 are the ones onDialogClick switches on. Being non-cancelable
        // means only those buttons end it.
        BaseDialogFragment dialog = new AlertDialogFragment.Builder()
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.permission_to_settings), 551)
                .setNegativeButton(activity.getString(R.string.cancel_text), 552)
                .setCancelable(false)
                .build();
        dialog.setDialogClickListener(this);
        dialog.show(activity.getSupportFragmentManager(), "tag_permission_settings_go");

    }

    /**
     * 显示隐私权限提示的弹出框
     */
    public final void showSettingsInformDialog() {
        if (!isActivityVisible(activity)) {
            // 需要授予权限的activity不是最前面的界面,则直接回调权限申请失败
            activity.onRequestPermissionsResultUnknown(requestCode);
            return;
        }

        dismissDialog("tag_permission_settings_inform");
        // A single-button notice shown when settings can't be opened. Button id 553 ends the flow
        // in onDialogClick.
        BaseDialogFragment dialog = new AlertDialogFragment.Builder()
                .setMessage(activity.getString(R.string.privacy_permission_tips))
                .setPositiveButton(activity.getString(R.string.i_got_it), 553)
                .setCancelable(false)
                .build();
        dialog.setDialogClickListener(this);
        dialog.show(activity.getSupportFragmentManager(), "tag_permission_settings_inform");
    }

    /**
     * 关闭指定tag的对话框
     *
     * @param tag 对话框的tag
     */
    public final void dismissDialog(String tag) {
        // Dismissing with state loss allowed lets this work after the activity has saved its
        // state.
        BaseDialogFragment oldFragment = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (oldFragment != null) {
            oldFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 是否有本helper弹出的对话框正在显示
     */
    public final boolean isShowing() {
        // Covers the four reminder tags and both settings tags. A found fragment counts only once
        // it is added.
        String[] tags = {"tag_storage_permissions_dialog", "tag_camera_permission_dialog",
                "tag_audio_permission_dialog", "tag_location_permission_dialog",
                "tag_permission_settings_go", "tag_permission_settings_inform"};
        for (String tag : tags) {
            androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对话框点击事件回调
     */
    @Override
    public boolean onDialogClick(int id, Bundle data) {
        switch (id) {
            // Opening settings ends the flow as unknown, because any change is made outside the
            // app. If settings can't be opened, the inform dialog replaces this one.
            case 551: {
                // 跳转到应用设置界面
                if (settingsChecker.openPermissionSettings()) {
                    activity.onRequestPermissionsResultUnknown(requestCode);
                } else {
                    // 无法导航到应用设置界面
                    showSettingsInformDialog();
                }
                dismissDialog("tag_permission_settings_go");
                break;
            }
            // Cancel also reports unknown rather than a denial, so the activity gets one callback
            // path for both buttons.
            case 552: {
                // 取消
                activity.onRequestPermissionsResultUnknown(requestCode);
                dismissDialog("tag_permission_settings_go");
                break;
            }
            case 553: {
                // 失败返回
                activity.onRequestPermissionsResultUnknown(requestCode);
                dismissDialog("tag_permission_settings_inform");
                break;
            }
        }
        // Every id, including ones not matched above, is reported as handled.
        return true;
    }

    /**
     * 验证Activity是否可见
     */
    public static boolean isActivityVisible(BaseFragmentActivity activity) {
        // Visible means not finishing, with a window whose decor view is VISIBLE. Any missing
        // piece gives false.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Window window = activity.getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            //noinspection SimplifiableIfStatement
            if (decorView != null) {
                if (decorView.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 上报拒绝权限事件
     *
     * @param permissions , 所有权限
     * @param state       , 每个权限相对应的状态
     */
    public final void reportPermissionDenial(@NonNull String[] permissions, @NonNull boolean[] state) {
        // Each denied permission is matched to its group, and that group's name is passed to
        // H5PayUtils.setPermissionEnabled with false. Denials outside storage, camera and
        // microphone, such as location, are not reported. Granted entries set nothing back to
        // true.
        List<String> storage = Arrays.asList(AccountPermissionHelper.storagePermissions);
        List<String> camera = Arrays.asList(AccountPermissionHelper.cameraPermissions);
        List<String> microphone = Arrays.asList(AccountPermissionHelper.audioPermissions);

        for (int i = 0; i < permissions.length; i++) {
            // state must be at least as long as permissions, since it is indexed by the same i.
            if (!state[i]) {
                // 如果权限被拒绝
                if (storage.contains(permissions[i])) {
                    H5PayUtils.setPermissionEnabled("storage", false);
                } else if (camera.contains(permissions[i])) {
                    H5PayUtils.setPermissionEnabled("camera", false);
                } else if (microphone.contains(permissions[i])) {
                    H5PayUtils.setPermissionEnabled("microphone", false);
                }
            }
        }
    }
}
