/*
 * Lists per-feature permission switches for one category, chosen by the intent extra
 * "DETAIL_PERMISSIONS_CATEGORY". Storage reveals three switches and camera reveals two. Each
 * switch starts from H5PayUtils.getPermissionSwitch(module, group), and each change is written
 * back with setPermissionSwitch under the same keys. Switching one on also calls an inherited
 * check-and-request for the matching system permission. Switching one off only stores false.
 */
package com.qq.qcloud.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.widget.SettingItem;

import app.provider.UserActivityTracker;

import sdk.H5PayUtils;

public class DetailPermissionSettingActivity extends BaseFragmentActivity{

    /**
     * These values match the literals setupCategory compares against, though setupCategory does
     * not use these fields.
     */
    public static String CATEGORY_STORAGE = "DETAIL_PERMISSIONS_STORAGE";
    public static String CATEGORY_CAMERA = "DETAIL_PERMISSIONS_CAMERA";

@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_permission_setting);
        setLeftBtnText(getString(R.string.permission_setting_title));

        setupCategory();
    }

    /**
     * A missing or unknown category returns early: no title is set and no switch is made visible,
     * so only what the layout shows by default appears.
     */
    public void setupCategory() {
        String permission = getIntent().getStringExtra("DETAIL_PERMISSIONS_CATEGORY");
        if (permission == null) {
            return;
        }

        if (permission.equals("DETAIL_PERMISSIONS_STORAGE")) {
            setTitleText(R.string.permission_setting_storage_title);
            initStoragePermissions();
        } else if (permission.equals("DETAIL_PERMISSIONS_CAMERA")) {
            setTitleText(R.string.permission_setting_camera_title);
            initCameraPermissions();
        }
    }

    public void initStoragePermissions() {
        // The checked state is set before the listener is attached, so the initial value neither
        // writes back nor requests a permission.
        SettingItem settingItem = findViewById(R.id.permissions_storage_upload);
        settingItem.setVisibility(View.VISIBLE);
        settingItem.switchButton.setChecked(H5PayUtils.getPermissionSwitch("business_module_upload", "storage"));
        settingItem.switchButton.setOnCheckedChangeListener(this::onUploadChanged);

        settingItem = findViewById(R.id.permissions_storage_release_space);
        settingItem.setVisibility(View.VISIBLE);
        settingItem.switchButton.setChecked(H5PayUtils.getPermissionSwitch("business_module_release_storage", "storage"));
        settingItem.switchButton.setOnCheckedChangeListener(this::onReleaseStorageChanged);

        settingItem = findViewById(R.id.permissions_storage_auto_backup);
        settingItem.setVisibility(View.VISIBLE);
        settingItem.switchButton.setChecked(H5PayUtils.getPermissionSwitch("business_module_auto_backup", "storage"));
        settingItem.switchButton.setOnCheckedChangeListener(this::onAutoBackupChanged);
    }

    public void initCameraPermissions() {
        SettingItem settingItem = findViewById(R.id.permissions_camera_shooting_and_recording);
        settingItem.setVisibility(View.VISIBLE);
        settingItem.switchButton.setChecked(H5PayUtils.getPermissionSwitch("business_module_take_photo_and_video", "camera"));
        settingItem.switchButton.setOnCheckedChangeListener(this::onCameraShootingChanged);

        settingItem = findViewById(R.id.permissions_camera_scan);
        settingItem.setVisibility(View.VISIBLE);
        settingItem.switchButton.setChecked(H5PayUtils.getPermissionSwitch("business_module_smart_scan", "camera"));
        settingItem.switchButton.setOnCheckedChangeListener(this::onCameraScanChanged);
    }

    /**
     * Auto backup is the only storage switch that passes true as the first argument to the storage
     * permission check; upload and release space pass false.
     */
    private void onAutoBackupChanged(CompoundButton buttonView, boolean isChecked) {
        H5PayUtils.setPermissionSwitch("business_module_auto_backup", "storage", isChecked);
        if (isChecked)  {
            checkAndRequestStoragePermissions(true, "business_module_auto_backup");
        }
    }

    private void onReleaseStorageChanged(CompoundButton buttonView, boolean isChecked) {
        H5PayUtils.setPermissionSwitch("business_module_release_storage", "storage", isChecked);
        if (isChecked) {
            checkAndRequestStoragePermissions(false, "business_module_release_storage");
        }
    }

    private void onUploadChanged(CompoundButton buttonView, boolean isChecked) {
        H5PayUtils.setPermissionSwitch("business_module_upload", "storage", isChecked);
        if (isChecked) {
            checkAndRequestStoragePermissions(false, "business_module_upload");
        }
    }

    /**
     * Smart scan passes true as the second argument to the camera permission check, while photo
     * and video shooting passes false; both pass 1 first.
     */
    private void onCameraScanChanged(CompoundButton buttonView, boolean isChecked) {
        H5PayUtils.setPermissionSwitch("business_module_smart_scan", "camera", isChecked);
        if (isChecked) {
            checkAndRequestCameraPermission(1, true);
        }
    }

    private void onCameraShootingChanged(CompoundButton buttonView, boolean isChecked) {
        H5PayUtils.setPermissionSwitch("business_module_take_photo_and_video", "camera", isChecked);
        if (isChecked) {
            checkAndRequestCameraPermission(1, false);
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
