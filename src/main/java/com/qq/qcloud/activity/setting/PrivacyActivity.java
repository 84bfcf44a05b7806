/*
 * Shows whether each runtime permission is granted and lets the user change two cloud album
 * options and, in detail mode, a microphone switch. Each onResume calls refreshPermissionStates,
 * which maps the local permission codes to manifest permissions through hasPermission and sets
 * each row to the granted or denied text. Taps go through onClick, which opens the detail
 * permission screen, shows a one-button tip dialog that onDialogClick dismisses, or opens an
 * explanation page in WebViewActivity. Each album switch sends a cloud config request under a
 * loading dialog; its static callback saves the new flag on a zero result and then dismisses the
 * dialog.
 */
package com.qq.qcloud.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.NetUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.widget.SettingItem;

import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.provider.UserActivityTracker;
import app.permission.PermissionHelper;

import sdk.H5PayUtils;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 隐私与系统权限
 */
public final class PrivacyActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Local codes used as switch keys by hasPermission, openPermissionDescription and
     * showPermissionTip.
     */
    private static final int PERMISSION_EXTERNAL_STORAGE = 1;
    private static final int PERMISSION_CAMERA = 2;
    private static final int PERMISSION_RECORD_AUDIO = 3;
    private static final int PERMISSION_PHONE_STATE = 4;
    private static final int PERMISSION_GET_ACCOUNTS = 5;
    private static final int PERMISSION_LOCATION = 6;
    private static final int PERMISSION_CLOUD_ALBUM = 7;

    /**
     * Id given to the tip dialog's positive button; onDialogClick matches it and finds the dialog
     * again through TAG_DIALOG_PERMISSION_TIP.
     */
    private static final int DIALOG_ID_GOT_IT = 1;
    private static final String TAG_DIALOG_PERMISSION_TIP = "tag_permission_tip";

    public SettingItem externalStorageItem;
    public SettingItem cameraItem;
    public SettingItem recordAudioItem;
    public SettingItem phoneStateItem;
    public SettingItem accountsItem;
    public SettingItem cloudMemoryItem;
    public SettingItem cloudPhotoItem;

    public PermissionHelper permissionHelper;
    /**
     * Set at the start of onClick and cleared at its end; a click that arrives while it is set
     * returns without doing anything.
     */
    public boolean clicking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setTitleText(R.string.setting_privacy_permission);
        setLeftBtnText(getString(R.string.title_setting_main));

        externalStorageItem = (SettingItem) findViewById(R.id.permissions_external_storage);
        cameraItem = (SettingItem) findViewById(R.id.permissions_camera);
        recordAudioItem = (SettingItem) findViewById(R.id.permissions_record_audio);
        phoneStateItem = (SettingItem) findViewById(R.id.permissions_phone_state);
        accountsItem = (SettingItem) findViewById(R.id.permissions_get_accounts);
        cloudMemoryItem = (SettingItem) findViewById(R.id.cloud_memory_button);
        cloudPhotoItem = (SettingItem) findViewById(R.id.cloud_photo_button);

        // The microphone row is not wired here because its click handling depends on the mode
        // chosen below.
        externalStorageItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        phoneStateItem.setOnClickListener(this);
        accountsItem.setOnClickListener(this);
        findViewById(R.id.permissions_desc_external_storage).setOnClickListener(this);
        findViewById(R.id.permissions_desc_camera).setOnClickListener(this);
        findViewById(R.id.permissions_desc_record_audio).setOnClickListener(this);
        findViewById(R.id.permissions_desc_phone_state).setOnClickListener(this);
        findViewById(R.id.permissions_desc_get_accounts).setOnClickListener(this);
        findViewById(R.id.permissions_desc_cloud_album).setOnClickListener(this);
        permissionHelper = new PermissionHelper(this);

        // 详细权限管理模式下麦克风项显示为开关
        if (NetUtils.isPermissionsDetailManage()) {
            // In detail mode the microphone row is a switch whose state is the stored flag for the
            // voice note module, not the system permission.
            recordAudioItem.switchButton.setChecked(
                    H5PayUtils.getPermissionSwitch(
                            "business_module_voice_note", "microphone"
                    )
            );
            // Turning the switch on saves the flag first and then calls
            // checkAndRequestAudioPermission(1); turning it off only saves false.
            recordAudioItem.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                H5PayUtils.setPermissionSwitch("business_module_voice_note", "microphone", isChecked);
                if (isChecked) {
                    checkAndRequestAudioPermission(1);
                }
            });
        }else {
            // Outside detail mode the row works like the others: the switch is hidden, text and
            // arrow are shown, and a tap reaches onClick, which shows the tip.
            recordAudioItem.switchButton.setVisibility(View.GONE);
            recordAudioItem.contentView.setVisibility(View.VISIBLE);
            recordAudioItem.arrowView.setVisibility(View.VISIBLE);
            recordAudioItem.setOnClickListener(this);
        }

        //照片与相册
        boolean isAlbumMemoryOpen = NetUtils.isAlbumMemoryOpen();
        // The saved state is set before the listener is attached, so restoring it does not send a
        // config request.
        cloudMemoryItem.switchButton.setChecked(isAlbumMemoryOpen);
        cloudMemoryItem.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a network only a failure bubble is shown, and the switch is not put back
                // to its previous position.
                if (NetworkUtils2.isNetworkAvailable(getApp())) {
                    showLoadingDialog("\u6b63\u5728\u8bbe\u7f6e\u4e2d");
                    // The value goes out as "1" or "0"; the callback keeps isChecked so it can
                    // save that same value once the result arrives.
                    FileSystemServiceHelper.setCloudConfig("InTodayOnRecent", isChecked ? "1" : "0",
                            new TodayOnRecentCallback(PrivacyActivity.this, isChecked));
                } else {
                    showBubbleFail(R.string.no_network);
                }
            }
        });

        boolean isAlbumPhotoOpen = NetUtils.isAlbumPhotoOpen();
        cloudPhotoItem.switchButton.setChecked(isAlbumPhotoOpen);
        cloudPhotoItem.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (NetworkUtils2.isNetworkAvailable(getApp())) {
                showLoadingDialog("\u6b63\u5728\u8bbe\u7f6e\u4e2d");
                // Same flow as the memory switch, but for the "Face" key and the photo flag.
                FileSystemServiceHelper.setCloudConfig("Face", isChecked ? "1" : "0",
                        new FaceSwitchCallback(PrivacyActivity.this, isChecked));
            } else {
                showBubbleFail(R.string.no_network);
            }
        });
    }

    /**
     * Receives the result of the "InTodayOnRecent" config request. The activity is held weakly so
     * a pending request does not keep a closed screen in memory; checked is the value that was
     * requested.
     */
    public static class TodayOnRecentCallback extends ResultDispatcher {

        public WeakReference<PrivacyActivity> activityRef;
        public boolean checked;

        public TodayOnRecentCallback(PrivacyActivity activity, boolean checked) {
            super(null);
            activityRef = new WeakReference<>(activity);
            this.checked = checked;
        }

        @Override
        public void onReceiveResult(int ret, PackMap data) {
            // Only a zero result saves the new value; on any other result the switch keeps its
            // toggled position while the stored flag keeps the old one.
            if (ret == 0) {
                NetUtils.setAlbumMemoryOpen(checked);
            }

            // The flag is saved even when the activity is gone; only dismissing the dialog needs a
            // live activity.
            final PrivacyActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The dismissal is posted to the activity's handler, and finishing is checked
                // again inside because the activity can start finishing between the post and the
                // run.
                activity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            activity.dismissLoadingDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the result of the "Face" config request and works like TodayOnRecentCallback, but
     * saves through setAlbumPhotoOpen.
     */
    public static class FaceSwitchCallback extends ResultDispatcher {

        public WeakReference<PrivacyActivity> activityRef;
        public boolean checked;

        public FaceSwitchCallback(PrivacyActivity activity, boolean checked) {
            super(null);
            activityRef = new WeakReference<>(activity);
            this.checked = checked;
        }

        @Override
        public void onReceiveResult(int ret, PackMap data) {
            if (ret == 0) {
                NetUtils.setAlbumPhotoOpen(checked);
            }

            final PrivacyActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.getHandler().post(() -> {
                    if (!activity.isFinishing()) {
                        activity.dismissLoadingDialog();
                    }
                });
            }
        }
    }

    /**
     * Maps a local code to one manifest permission and asks checkPermission about it. For example
     * PERMISSION_CAMERA (2) becomes CAMERA. Codes with no mapping, such as PERMISSION_CLOUD_ALBUM
     * (7), leave acPermission null, and TextUtils.isEmpty(null) is true, so the method returns
     * false without calling checkPermission.
     */
    public final boolean hasPermission(int permission) {
        String acPermission = null;
        switch (permission) {
            case PERMISSION_EXTERNAL_STORAGE:
                acPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSION_CAMERA:
                acPermission = Manifest.permission.CAMERA;
                break;
            case PERMISSION_RECORD_AUDIO:
                acPermission = Manifest.permission.RECORD_AUDIO;
                break;
            case PERMISSION_PHONE_STATE:
                acPermission = Manifest.permission.READ_PHONE_STATE;
                break;
            case PERMISSION_GET_ACCOUNTS:
                acPermission = Manifest.permission.GET_ACCOUNTS;
                break;
            case PERMISSION_LOCATION:
                acPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            default:
                break;
        }
        return !TextUtils.isEmpty(acPermission) && checkPermission(new String[] { acPermission });
    }

    public final void refreshPermissionStates() {
        final String permissionGranted = getString(R.string.privacy_permission_granted);
        final String permissionDenied = getString(R.string.privacy_permission_denied);
        // In detail mode the storage, camera and microphone rows are skipped, because there they
        // lead to the detail screen or show a switch. The phone state and accounts rows are
        // refreshed in both modes.
        if (!NetUtils.isPermissionsDetailManage()){
            externalStorageItem.setContent(hasPermission(PERMISSION_EXTERNAL_STORAGE) ? permissionGranted : permissionDenied);
            cameraItem.setContent(hasPermission(PERMISSION_CAMERA) ? permissionGranted : permissionDenied);
            recordAudioItem.setContent(hasPermission(PERMISSION_RECORD_AUDIO) ? permissionGranted : permissionDenied);
        }
        phoneStateItem.setContent(hasPermission(PERMISSION_PHONE_STATE) ? permissionGranted : permissionDenied);
        accountsItem.setContent(hasPermission(PERMISSION_GET_ACCOUNTS) ? permissionGranted : permissionDenied);
    }

    @Override
    public boolean onDialogClick(int id, Bundle args) {
        switch (id) {
            case DIALOG_ID_GOT_IT: {
                // The lookup returns null if the dialog is already gone. dismissAllowingStateLoss
                // lets it close even after the activity's state has been saved.
                BaseDialogFragment df = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_PERMISSION_TIP);
                if (df != null) {
                    df.dismissAllowingStateLoss();
                }
                break;
            }
        }
        // The base class is always called, including for DIALOG_ID_GOT_IT.
        return super.onDialogClick(id, args);
    }

    /**
     * Maps a local code to its explanation page and opens it in WebViewActivity under the "url"
     * extra. There is no default case, so an unmapped code leaves address null and nothing opens.
     */
    public final void openPermissionDescription(int permissionType) {
        String address = null;
        switch (permissionType) {
            case PERMISSION_EXTERNAL_STORAGE:
                address = "https://www.cloudbox.example/mobile/auth-rule/and-photo.html";
                break;
            case PERMISSION_CAMERA:
                address = "https://www.cloudbox.example/mobile/auth-rule/and-camera.html";
                break;
            case PERMISSION_RECORD_AUDIO:
                address = "https://www.cloudbox.example/mobile/auth-rule/and-microphone.html";
                break;
            case PERMISSION_PHONE_STATE:
                address = "https://www.cloudbox.example/mobile/auth-rule/and-telephone.html";
                break;
            case PERMISSION_GET_ACCOUNTS:
                address = "https://www.cloudbox.example/mobile/auth-rule/and-address-book.html";
                break;
            case PERMISSION_LOCATION:
                address = "https://docs.qq.com/doc/p/0e918dd3186f688f1324b889878be1e1b34124ec?dver=3.0.0";
                break;
            case PERMISSION_CLOUD_ALBUM:
                address = "https://docs.qq.com/doc/p/0aed7ab25e895498332919b21daef1860eb8dcce";
                break;
        }
        if (!TextUtils.isEmpty(address)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", address);
            startActivity(intent);
        }
    }

    @Override
    public void onUserInteraction() {
        // Records each interaction before the normal handling.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    public final void showPermissionTip(int permissionType) {
        // Returns early while permissionHelper reports it is showing, so the tip does not stack on
        // top of it.
        final boolean isShown = permissionHelper != null && permissionHelper.isShowing();
        if (isShown) {
            return;
        }
        // The dialog cannot be cancelled, so only the button closes it, through onDialogClick with
        // DIALOG_ID_GOT_IT.
        new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.privacy_permission_tips))
                .setPositiveButton(getString(R.string.i_got_it), DIALOG_ID_GOT_IT)
                .setCancelable(false)
                .setMessageGravity(Gravity.CENTER)
                .build()
                .show(getSupportFragmentManager(), TAG_DIALOG_PERMISSION_TIP);
    }

    @Override
    public void onClick(View v) {
        if (clicking) {
            return;
        }
        clicking = true;
        // The mode is read once per click and decides whether the storage and camera rows open the
        // detail screen or the tip.
        final boolean permissionsdetailManage = NetUtils.isPermissionsDetailManage();
        switch (v.getId()) {
            case R.id.permissions_external_storage:
                if(permissionsdetailManage){
                    //跳转详细权限管理页
                    Intent intent = new Intent(this,DetailPermissionSettingActivity.class);
                    // The "DETAIL_PERMISSIONS_CATEGORY" extra tells the detail screen which
                    // category to show.
                    intent.putExtra("DETAIL_PERMISSIONS_CATEGORY",DetailPermissionSettingActivity.CATEGORY_STORAGE);
                    startActivity(intent);
                }else {
                    showPermissionTip(PERMISSION_EXTERNAL_STORAGE);
                }
                break;
            case R.id.permissions_camera:
                if(permissionsdetailManage){
                    //跳转详细权限管理页
                    Intent intent = new Intent(this,DetailPermissionSettingActivity.class);
                    intent.putExtra("DETAIL_PERMISSIONS_CATEGORY",DetailPermissionSettingActivity.CATEGORY_CAMERA);
                    startActivity(intent);
                }else {
                    showPermissionTip(PERMISSION_CAMERA);
                }
                break;
            // Reached only outside detail mode, since only then does the microphone row get this
            // listener.
            case R.id.permissions_record_audio:
                showPermissionTip(PERMISSION_RECORD_AUDIO);
                break;
            case R.id.permissions_phone_state:
                showPermissionTip(PERMISSION_PHONE_STATE);
                break;
            case R.id.permissions_get_accounts:
                showPermissionTip(PERMISSION_GET_ACCOUNTS);
                break;
            case R.id.permissions_desc_external_storage:
                openPermissionDescription(PERMISSION_EXTERNAL_STORAGE);
                break;
            case R.id.permissions_desc_camera:
                openPermissionDescription(PERMISSION_CAMERA);
                break;
            case R.id.permissions_desc_record_audio:
                openPermissionDescription(PERMISSION_RECORD_AUDIO);
                break;
            case R.id.permissions_desc_phone_state:
                openPermissionDescription(PERMISSION_PHONE_STATE);
                break;
            case R.id.permissions_desc_get_accounts:
                openPermissionDescription(PERMISSION_GET_ACCOUNTS);
                break;
            case R.id.permissions_desc_cloud_album:
                openPermissionDescription(PERMISSION_CLOUD_ALBUM);
                break;
        }
        clicking = false;
    }

    @Override
    public void onResume () {
        // Refreshed on every resume so the rows match permission changes made while this screen
        // was in the background.
        super.onResume();
        refreshPermissionStates();
        setDisableShowLock(false);
    }
}
