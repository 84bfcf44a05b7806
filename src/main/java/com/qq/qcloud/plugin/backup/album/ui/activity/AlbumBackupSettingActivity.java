/*
 * Settings screen for automatic album backup. It turns photo and video backup on or off, limits
 * uploads to Wi-Fi, pauses on low battery, chooses HD or original quality, and picks the albums
 * and backup directory. onCreate takes the AlbumBackupFacade from the application's plugin
 * context, builds the views, sets the switches, and then attaches listeners. It also asks for the
 * backup directory asynchronously and starts the album loader only when storage permission is
 * granted and backup is enabled; otherwise loading waits until updateAutoBackupState enables it.
 * Switch changes go through onCheckedChanged, which writes to the facade and refreshes visibility.
 * Results from the VIP and directory pages return through onActivityResult, VipStatusReceiver and
 * handleMsg on the activity's handler.
 */
package com.qq.qcloud.plugin.backup.album.ui.activity;

import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.boot.AutoBackupVipHelper;
import app.image4.ScrollPauseListener;
import app.picker.MediaDeduplicateHelper;
import app.picker.MediaStoreHelper;
import app.picker.MediaStoreHelper.GalleryCallback;
import app.picker.MediaStoreHelper.GalleryEntity;
import app.provider.UserActivityTracker;
import app.thread.ThreadUtil2;
import app.vip.popup.RandomRewardHelper;
import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;
import app.devicecompat.AppDetailOpener;
import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.backup.BackupDirSettingActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.channel.model.backup.BackupDirInfo;
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumChooseAdapter.AlbumSelectListener;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.whitelist.ASWLDialogHelper;
import com.qq.qcloud.widget.NestableListView;
import com.qq.qcloud.widget.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumBackupSettingActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AlbumSelectListener, LoaderManager.LoaderCallbacks<List<GalleryEntity>> {

    public SettingItem wifiItem;
    public SettingItem lowBatterySetting;
    public SettingItem photoAutoBackupItem;
    public SettingItem videoAutoBackupItem;

    public NestableListView listView;
    public AlbumChooseAdapter albumAdapter;
    /**
     * Copy of the facade's Wi-Fi-only setting. It is read in onCreate and kept in step when the
     * Wi-Fi switch changes.
     */
    public boolean wifiOnly;

    public SettingItem videoHdItem;
    public SettingItem videoOriginItem;
    public SettingItem photoHdItem;
    public SettingItem photoOriginItem;
    public SettingItem backupDirItem;

    public View photoHdTextView;
    public TextView backupDirTips;
    public TextView selectAllText;

    public RelativeLayout titleLayout;
    public View networkGapView;
    public View albumGapView;

    public View emptyView;
    public ScrollView scrollView;
    /**
     * Source and sink of every persisted backup setting on this screen. It is assigned only after
     * the plugin context check in onCreate passes.
     */
    public AlbumBackupFacade backupConfig;
    /**
     * Last enabled state applied to the UI. It decides whether the Wi-Fi row, battery row, title,
     * gaps and album list are shown, and onLoadFinished reads it.
     */
    public boolean autoBackupEnabled;
    /**
     * True when onCreate could not start the album loader. A later updateAutoBackupState(true)
     * starts the loader and clears this flag.
     */
    public boolean loaderPending;
    /**
     * Set only when the loader starts in onCreate. If the loader starts from
     * updateAutoBackupState, this stays 0, the elapsed time in onLoadFinished is huge, and the
     * finish message goes out at once.
     */
    public long startLoadTime = 0;
    public static final int REQ_CODE_OPEN_MEMBER_PAGE = 1000;
    public static final int REQ_CODE_OPEN_PHOTO_ORIGIN_PAGE = 1001;
    /**
     * Scroll offset saved before opening the directory page and restored in onActivityResult.
     */
    public int scrollPosition;
    private static final int REQ_BACKUP_BACKUP_DIR_SETTING = 1002;

    public static final String EXTRA_FROM_PAGE = "from";

    /**
     * Last low-battery value written to the facade; onCheckedChanged uses it to skip writes that
     * change nothing.
     */
    public boolean lowBatteryOn = false;
    public boolean pendingSync = false;

    public View videoOriginVipTag;
    public View photoOriginVipTag;

    /**
     * Directory key filled in by GetDirReceiver and passed to BackupDirSettingActivity so that
     * page knows the current choice.
     */
    public String backupDirKey;
    public boolean dirSettingBusy = false;

    /**
     * Message codes for handleMsg. The finish and dismiss codes both close the loading dialog. The
     * other two are posted by VipStatusReceiver, with the request code in arg1.
     */
    private static final int MSG_FINISH_LOADING = 4;
    private static final int MSG_NOTIFY_LOGIN_PAGE_BACK = 1;
    private static final int MSG_NOTIFY_ACCOUNT_CHANGE = 2;
    private static final int MSG_DISMISS_LOADING = 3;

    /**
     * The caller's page name becomes the back button label; a null or empty name falls back to the
     * main settings title.
     */
    public static void start(Activity context, String fromPageStr) {
        launch(context, fromPageStr);
    }

    public static void launch(Activity context, String fromPageStr) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumBackupSettingActivity.class);
        intent.putExtra(EXTRA_FROM_PAGE, fromPageStr);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumbackup_setting);
        setTitleText(R.string.tab_backup);
        Intent intent = getIntent();
        String from = intent.getStringExtra(EXTRA_FROM_PAGE);
        setLeftBtnText(TextUtils.isEmpty(from) ? getString(R.string.title_setting_main) : from);
        // Without a plugin context there is no facade to read or write, so the screen closes
        // before any view is set up.
        AlbumBackupPluginContext albumBackupPluginContext = VelneliaApplication.getInstance().getPlayerInstance();
        if (albumBackupPluginContext == null) {
            finish();
            return;
        }
        PreferenceUtil.setBackupDirSetTipsShown();
        backupConfig = albumBackupPluginContext.getFacade();
        // This must be read before initCheckListeners, which sets the Wi-Fi switch from this
        // value.
        wifiOnly = backupConfig.isBackupOnWifi();
        // initViews creates albumAdapter and every SettingItem field, so it has to run before
        // initCheckListeners uses them.
        initViews();
        initCheckListeners();

        // The reply arrives on the ThreadUtil2 handler. GetDirReceiver then stores backupDirKey
        // and shows the directory row.
        FileSystemServiceHelper.getBackupDir(new GetDirReceiver(this, ThreadUtil2.getHandler()));

        // The permission check runs first and may show a request even when backup is off. Both
        // conditions must hold before the albums are loaded.
        if (checkAndRequestStoragePermissions(true, "business_module_auto_backup")
                && autoBackupEnabled) {
            getSupportLoaderManager().initLoader(0, null, this);
            loaderPending = false;
            startLoadTime = System.currentTimeMillis();
            showLoadingDialog("");
        } else {
            // Loading is deferred; updateAutoBackupState starts it once backup is enabled.
            loaderPending = true;
        }
    }

    /**
     * Applies an enabled or disabled state to the UI, runs the one-time first-use setup, and
     * starts a deferred album load.
     */
    public final void updateAutoBackupState(boolean enabled) {
        // On first activation the camera album is preselected for backup
        if (enabled && PreferenceUtil.getUserFlagTrue("album_backup")) {
            LogUtils.logDebug("AlbumBackupSettingActivity", "first_time_use_album_backup");
            // The full deduplication runs only after the first sync has finished, and the quick
            // pass is skipped in team mode.
            if (PreferenceUtil.isFirstSyncFinished()) {
                MediaDeduplicateHelper.deduplicateMedia();
            }
            if (!VelneliaApplication.getInstance().isTeamMode()) {
                MediaDeduplicateHelper.startQuickDeduplicate();
            }
            ArrayList<String> allList = new ArrayList<>();
            // If no camera album is found, the list stays empty, the facade gets an empty
            // selection and no album is preselected.
            String cameraAlbumId = MediaStoreHelper.getCameraAlbumId(getContentResolver());
            if (!TextUtils.isEmpty(cameraAlbumId)) {
                allList.add(cameraAlbumId);
            }
            backupConfig.setCollectAlbums(allList.iterator());
            for (String s : allList) {
                albumAdapter.selectPath(s);
            }
            // Clearing the user flag keeps this first-use branch from running again.
            PreferenceUtil.setUserFlag("album_backup", false);
        }
        // A load deferred in onCreate starts here. Unlike onCreate, this path shows no loading
        // dialog.
        if (loaderPending && enabled) {
            getSupportLoaderManager().initLoader(0, null, this);
            loaderPending = false;
        }
        autoBackupEnabled = enabled;
        albumAdapter.notifyDataSetChanged();
        updateEmptyView(enabled);
        scrollView.smoothScrollTo(0, 0);
        networkGapView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        wifiItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
        lowBatterySetting.setVisibility(enabled ? View.VISIBLE : View.GONE);
        titleLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        albumGapView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Switch states are restored from the facade before the listeners are attached, so restoring
     * them does not call onCheckedChanged and write the same values back.
     */
    public final void initCheckListeners() {
        lowBatteryOn = backupConfig.isAutoPauseOnLowBattery();
        lowBatterySetting.switchButton.setChecked(lowBatteryOn);
        wifiItem.switchButton.setChecked(wifiOnly);
        photoAutoBackupItem.switchButton.setChecked(backupConfig.isFilterPhoto());
        videoAutoBackupItem.switchButton.setChecked(backupConfig.isFilterVideo());
        albumAdapter.setItemsEnabled(true);

        lowBatterySetting.switchButton.setOnCheckedChangeListener(this);
        photoAutoBackupItem.switchButton.setOnCheckedChangeListener(this);
        videoAutoBackupItem.switchButton.setOnCheckedChangeListener(this);
        wifiItem.switchButton.setOnCheckedChangeListener(this);
        albumAdapter.setListener(this);
    }

    @Override
    public void onAlbumCheckedChanged(String albumId, boolean selected) {
        if (selected) {
            albumAdapter.selectPath(albumId);
        } else {
            albumAdapter.deselectPath(albumId);
        }
        albumAdapter.saveSelection();
        selectAllText.setText(getString(albumAdapter.isAllSelected() ? R.string.backup_album_select_none
                : R.string.backup_album_select_all));
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_FINISH_LOADING:
                dismissLoadingDialog();
                break;
            case MSG_DISMISS_LOADING:
                dismissLoadingDialog();
                break;
            case MSG_NOTIFY_LOGIN_PAGE_BACK:
                VelneliaApplication.getInstance().getBroadcastManager()
                        .sendBroadcast(new Intent("finish_open_vip_return"));
                switch (msg.arg1) {
                    case REQ_CODE_OPEN_MEMBER_PAGE:
                        PreferenceUtil.setHdUploadVideo(false);
                        selectVideoOrigin();
                        break;
                    case REQ_CODE_OPEN_PHOTO_ORIGIN_PAGE:
                        PreferenceUtil.setHdUploadPic(false);
                        selectPhotoOrigin();
                        break;
                }
                break;
            case MSG_NOTIFY_ACCOUNT_CHANGE:
                VelneliaApplication.getInstance().getBroadcastManager()
                        .sendBroadcast(new Intent("finish_open_vip_return"));
                break;

        }
    }

    public final void bindScrollListener() {
        // Called from onResume, so the scroll listener on the album list is set again each time
        // the screen returns to the front.
        listView.setOnScrollListener(new ScrollPauseListener(albumAdapter, false, true));
    }

    /**
     * Together the two branches cover both values, so this always applies the facade's current
     * enabled state to the UI.
     */
    public final void refreshAutoBackupUi() {
        if (!backupConfig.isBackupEnabled()) {
            updateAutoBackupState(false);
        } else if (backupConfig.isBackupEnabled()) {
            updateAutoBackupState(true);
        }
    }

    public final void initViews() {
        // Read first because the visibility of several rows below depends on it.
        autoBackupEnabled = backupConfig.isBackupEnabled();
        lowBatterySetting = (SettingItem) findViewById(R.id.item_low_battery_set);
        lowBatterySetting.setOnClickListener(this);
        photoAutoBackupItem = (SettingItem) findViewById(R.id.photo_auto_backup);
        photoAutoBackupItem.setOnClickListener(this);
        videoAutoBackupItem = (SettingItem) findViewById(R.id.video_auto_backup);
        videoAutoBackupItem.setOnClickListener(this);
        if (videoAutoBackupItem != null) {
            // The video row's VIP tag gets empty text and the SVIP drawable as its background.
            TextView velneliaVipText = (TextView) videoAutoBackupItem.findViewById(R.id.velnelia_vip_text);
            velneliaVipText.setVisibility(View.VISIBLE);
            velneliaVipText.setText("");
            velneliaVipText.setBackground(getResources().getDrawable(R.drawable.tag_svip));

        }
        // Without VIP the facade filter is reset through disableFilterTwo before the switches show
        // their state.
        if (!VelneliaApplication.getInstance().isVip()) {
            backupConfig.disableFilterTwo();
        }
        // This runs before initCheckListeners has set the switches from the facade, so it reads
        // the state the SettingItems start with.
        reportAutoBackupChange(photoAutoBackupItem.isSwitchChecked(), videoAutoBackupItem.isSwitchChecked());
        wifiItem = (SettingItem) findViewById(R.id.item_wifi);
        wifiItem.setOnClickListener(this);

        videoHdItem = (SettingItem) findViewById(R.id.item_video_hd_set);
        videoHdItem.setSubName(getString(R.string.subtitle_high_quality));
        videoHdItem.setOnClickListener(this);
        videoOriginItem = (SettingItem) findViewById(R.id.item_video_origin_set);
        videoOriginItem.setSubName(getString(R.string.subtitle_origin_file));
        videoOriginItem.setOnClickListener(this);

        photoHdTextView = findViewById(R.id.textview_hd_photo);
        photoHdItem = (SettingItem) findViewById(R.id.item_photo_hd_set);
        photoHdItem.setOnClickListener(this);
        photoOriginItem = (SettingItem) findViewById(R.id.item_photo_origin_set);
        photoOriginItem.setOnClickListener(this);
        backupDirItem = (SettingItem) findViewById(R.id.backup_dir_setting);
        backupDirItem.setOnClickListener(this);
        backupDirTips = (TextView) findViewById(R.id.backup_dir_setting_tips);

        // A server-side setting decides whether the photo quality header and both photo quality
        // rows are shown at all.
        if (PreferenceUtil.isServerConfigPhotoBackup()) {
            photoHdTextView.setVisibility(View.VISIBLE);
            photoHdItem.setVisibility(View.VISIBLE);
            photoOriginItem.setVisibility(View.VISIBLE);
        } else {
            photoHdTextView.setVisibility(View.GONE);
            photoHdItem.setVisibility(View.GONE);
            photoOriginItem.setVisibility(View.GONE);
        }

        videoOriginVipTag = videoOriginItem.findViewById(R.id.velnelia_vip_text);
        if (AutoBackupVipHelper.isVideoBackupEnabled(false)) {
            videoOriginVipTag.setVisibility(View.GONE);
        } else {
            videoOriginVipTag.setVisibility(View.GONE);
        }
        // This must be looked up before selectPhotoHd or selectPhotoOrigin below, because both set
        // its visibility.
        photoOriginVipTag = photoOriginItem.findViewById(R.id.velnelia_vip_text);
        // The stored HD preferences decide which quality row shows the select icon. onClick and
        // handleMsg update these preferences.
        if (PreferenceUtil.isHdUploadVideoAllowed()) {
            selectVideoHd();
        } else {
            selectVideoOrigin();
        }

        if (PreferenceUtil.isHdUploadPicAllowed()) {
            selectPhotoHd();
        } else {
            selectPhotoOrigin();
        }

        listView = (NestableListView) findViewById(R.id.list_view);
        // The adapter and listView must exist before updateEmptyView, which calls
        // albumAdapter.isEmpty and changes listView.
        albumAdapter = new AlbumChooseAdapter(backupConfig);
        listView.setAdapter(albumAdapter);
        scrollView = (ScrollView) findViewById(R.id.albumbackup_setting_scrollview);
        scrollView.smoothScrollTo(0, 0);
        // emptyView is only looked up in onLoadFinished, so before the first load an empty list
        // gets a null empty view.
        updateEmptyView(autoBackupEnabled);
        wifiItem.setVisibility(autoBackupEnabled ? View.VISIBLE : View.GONE);
        lowBatterySetting.setVisibility(autoBackupEnabled ? View.VISIBLE : View.GONE);
        // The video quality rows are shown only while video backup is on; onCheckedChanged updates
        // them again when the video switch changes.
        videoOriginItem.setVisibility(backupConfig.isFilterVideo() ? View.VISIBLE : View.GONE);
        videoHdItem.setVisibility(backupConfig.isFilterVideo() ? View.VISIBLE : View.GONE);

        selectAllText = (TextView) findViewById(R.id.select_all);
        selectAllText.setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(R.id.album_backup_title);
        titleLayout.setVisibility(autoBackupEnabled ? View.VISIBLE : View.GONE);
        networkGapView = findViewById(R.id.backup_network_gap);
        networkGapView.setVisibility(autoBackupEnabled ? View.VISIBLE : View.GONE);
        albumGapView = findViewById(R.id.backup_album_gap);
        albumGapView.setVisibility(autoBackupEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public Loader<List<GalleryEntity>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; every call returns a new AlbumListLoader.
        return new AlbumListLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<GalleryEntity>> loader, List<GalleryEntity> data) {
        // Clearing before adding replaces the previous list instead of adding to it when the
        // loader delivers again.
        albumAdapter.clearAlbums();
        albumAdapter.addAlbums(data);
        albumAdapter.notifyDataSetChanged();
        selectAllText.setText(getString(albumAdapter.isAllSelected() ? R.string.backup_album_select_none
                : R.string.backup_album_select_all));
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty_view);
        }
        updateEmptyView(autoBackupEnabled);
        // Keep the loading dialog visible for at least 500 ms
        long loadingTime = System.currentTimeMillis() - startLoadTime;
        // Example: a load that took 200 ms delays the finish message by 300 ms, while one that
        // took 800 ms sends it at once.
        if (loadingTime > 500) {
            getHandler().sendEmptyMessage(MSG_FINISH_LOADING);
        } else {
            getHandler().sendEmptyMessageDelayed(MSG_FINISH_LOADING, 500 - loadingTime);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<GalleryEntity>> loader) {
        // Drops the albums so the adapter keeps no list from a loader that is being reset.
        albumAdapter.clearAlbums();
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logE("AlbumBackupSettingActivity", "onActivityResult");
        // Handler is resumed first so messages from the returning flows go through normally.
        mHandlerHelper.resume();
        // Codes 1000 and 1001 refresh the user info to learn the VIP status, with the loading
        // dialog shown until VipStatusReceiver replies. Code 1002 restores the saved scroll and,
        // only on RESULT_OK, shows the chosen directory.
        switch (requestCode) {
            case REQ_CODE_OPEN_MEMBER_PAGE:
            case REQ_CODE_OPEN_PHOTO_ORIGIN_PAGE:
                VipStatusReceiver receiver = new VipStatusReceiver(this, requestCode);
                showLoadingDialog(getString(R.string.loading_wait));
                ServiceActions.queryUserInfo(receiver, false);
                break;
            case REQ_BACKUP_BACKUP_DIR_SETTING:
                scrollView.smoothScrollTo(0, scrollPosition);
                if (resultCode == Activity.RESULT_OK) {
                    String backupDir = BackupDirSettingActivity.getBackupDirFromIntent(data);
                    showBackupDirName(backupDir);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackBtnClick() {
        // Returning true marks the back button press as handled here.
        onBackPressed();
        return true;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Turning photo or video backup on needs storage permission. Without it, the switch is
        // flipped back after 500 ms; that flip calls this method again with isChecked false, which
        // runs the matching disable branch.
        if (isChecked
                && (buttonView.equals(photoAutoBackupItem.switchButton) || buttonView
                        .equals(videoAutoBackupItem.switchButton))) {
            if (!checkAndRequestStoragePermissions(true, "business_module_auto_backup")) {
                ThreadUtil2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buttonView.setChecked(false);
                    }
                }, 500);
                return;
            }
        }
        // A low-battery change is written only when it differs from lowBatteryOn. An unchanged
        // value falls into the else branch, where no other switch matches, so nothing happens.
        if (buttonView.equals(lowBatterySetting.switchButton) && isChecked != lowBatteryOn) {
            lowBatteryOn = isChecked;
            backupConfig.setAutoPauseOnLowBattery(isChecked);
        } else {
            if (buttonView.equals(photoAutoBackupItem.switchButton)) {
                // When checkAutoBackupLimit refuses, nothing is written to the facade and the
                // switch is turned back off after 500 ms.
                boolean photoBackupRejected = isChecked
                        && !AutoBackupVipHelper.checkAutoBackupLimit(getApp().isVip(),
                                "an_wyvip_auto_backup_setting", this, getSupportFragmentManager());
                if (photoBackupRejected) {
                    ThreadUtil2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPhotoAutoBackupItem(AlbumBackupSettingActivity.this).switchButton.setChecked(false);
                        }
                    }, 500);
                    return;
                }
                // The safe-keep dialog appears only once, because its flag is set before it is
                // shown. Later enables call ASWLDialogHelper.onTotalSize with 300 MiB, which is
                // 314,572,800 bytes.
                if (isChecked) {
                    backupConfig.enableFilterOne();
                    if (!PreferenceUtil.isSafeKeepSettingTipsShown()) {
                        PreferenceUtil.setSafeKeepSettingTipsShown();
                        showSafeKeepDialog();
                    } else {
                        ASWLDialogHelper.onTotalSize(this, 300L * 1024 * 1024);
                    }
                } else {
                    backupConfig.disableFilter();
                }
                // Refreshed after the facade changes so the rows follow the new isBackupEnabled
                // value.
                refreshAutoBackupUi();
                RandomRewardHelper.showIfEligible(this, "2");
            } else if (buttonView.equals(videoAutoBackupItem.switchButton)) {
                // Video must pass two checks in a row: the general auto-backup limit, then the
                // video-specific limit. Failing either one reverts the switch without touching the
                // facade.
                boolean videoAutoBackupDenied = isChecked
                        && !AutoBackupVipHelper.checkAutoBackupLimit(getApp().isVip(),
                                "an_wyvip_auto_backup_setting", this, getSupportFragmentManager());
                if (videoAutoBackupDenied) {
                    ThreadUtil2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getVideoAutoBackupItem(AlbumBackupSettingActivity.this).switchButton.setChecked(false);
                        }
                    }, 500);
                    return;
                }
                boolean videoBackupDenied = isChecked
                        && !AutoBackupVipHelper.checkVideoBackupLimit(getApp().isVip(),
                                "an_wyvip_auto_backup_setting", this, getSupportFragmentManager());
                if (videoBackupDenied) {
                    ThreadUtil2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getVideoAutoBackupItem(AlbumBackupSettingActivity.this).switchButton.setChecked(false);
                        }
                    }, 500);
                    return;
                }
                if (isChecked) {
                    backupConfig.enableFilterTwo();
                    if (!PreferenceUtil.isSafeKeepSettingTipsShown()) {
                        PreferenceUtil.setSafeKeepSettingTipsShown();
                        showSafeKeepDialog();
                    } else {
                        ASWLDialogHelper.onTotalSize(this, 300L * 1024 * 1024);
                    }
                } else {
                    backupConfig.disableFilterTwo();
                }
                // The video quality rows follow the facade's video filter after the change,
                // matching the rule applied in initViews.
                videoOriginItem.setVisibility(backupConfig.isFilterVideo() ? View.VISIBLE : View.GONE);
                videoHdItem.setVisibility(backupConfig.isFilterVideo() ? View.VISIBLE : View.GONE);
                refreshAutoBackupUi();
                RandomRewardHelper.showIfEligible(this, "2");
            } else if (buttonView.equals(wifiItem.switchButton)) {
                wifiOnly = isChecked;
                backupConfig.setBackupOnWifi(isChecked);
            }
        }
    }

    /**
     * Reports only when at least one of the two is on; with both false, nothing is sent.
     */
    public final void reportAutoBackupChange(boolean auto_backup_photo, boolean auto_backup_video) {
        if ((auto_backup_photo || auto_backup_video)) {
            FileSystemServiceHelper.reportLocalFunction(30, 1L, 0L, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Photo and video row clicks stop here without permission. Other rows toggle their switch,
        // and the change is then handled in onCheckedChanged.
        if ((v.getId() == R.id.photo_auto_backup || v.getId() == R.id.video_auto_backup)
                && !checkAndRequestStoragePermissions(true, "business_module_auto_backup")) {
            return;
        }
        switch (v.getId()) {
            case R.id.item_wifi:
                wifiItem.switchButton.toggle();
                break;
            case R.id.select_all:
                toggleSelectAll();
                break;
            case R.id.item_low_battery_set:
                lowBatterySetting.switchButton.toggle();
                break;
            case R.id.photo_auto_backup:
                // The report uses the state the photo switch will have after the toggle below,
                // together with the current video state.
                reportAutoBackupChange(!photoAutoBackupItem.isSwitchChecked(), videoAutoBackupItem.isSwitchChecked());
                photoAutoBackupItem.switchButton.toggle();
                break;
            case R.id.video_auto_backup:
                reportAutoBackupChange(photoAutoBackupItem.isSwitchChecked(), !videoAutoBackupItem.isSwitchChecked());
                videoAutoBackupItem.switchButton.toggle();
                break;
            case R.id.item_video_hd_set:
                selectVideoHd();
                PreferenceUtil.setHdUploadVideo(true);
                break;
            case R.id.item_video_origin_set:
                // A non-VIP user is sent to the pay page instead, and neither the selection nor
                // the preference changes.
                if (!VelneliaApplication.getInstance().isVip()) {
                    VipPayWebViewActivity.openUrl(this, "an_setting_originalvideo");
                } else {
                    selectVideoOrigin();
                    PreferenceUtil.setHdUploadVideo(false);
                }
                break;
            case R.id.item_photo_hd_set:
                selectPhotoHd();
                PreferenceUtil.setHdUploadPic(true);
                break;
            case R.id.item_photo_origin_set:
                if (!VelneliaApplication.getInstance().isVip()) {
                    VipPayWebViewActivity.openUrl(this, "an_wyvip_videocompresssetting");
                } else {
                    selectPhotoOrigin();
                    PreferenceUtil.setHdUploadPic(false);
                }
                break;
            case R.id.backup_dir_setting:
                if (dirSettingBusy) {
                    return;
                }
                dirSettingBusy = true;
                // Saved so onActivityResult can scroll back to the same place when the directory
                // page returns.
                scrollPosition = scrollView.getScrollY();
                BackupDirSettingActivity.launch(this, PreferenceUtil.getLastBackupDirList(), backupDirKey,
                        REQ_BACKUP_BACKUP_DIR_SETTING);
                dirSettingBusy = false;
            // The directory case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    public final void toggleSelectAll() {
        // The label is set to the opposite action before the selection changes: clearing all shows
        // "select all", selecting all shows "select none".
        if (albumAdapter.isAllSelected()) {
            selectAllText.setText(getString(R.string.backup_album_select_all));
            albumAdapter.clearSelection();
        } else {
            selectAllText.setText(getString(R.string.backup_album_select_none));
            albumAdapter.selectAll();
        }
    }

    public final void updateEmptyView(boolean backupEnabled) {
        // The empty-state view is attached only when backup is on and there are no albums. When
        // backup is off, the whole list is hidden.
        if (backupEnabled && albumAdapter.isEmpty()) {
            listView.setEmptyView(emptyView);
        } else {
            listView.setEmptyView(null);
        }
        listView.setVisibility(backupEnabled ? View.VISIBLE : View.GONE);
    }

    public final void showBackupDirName(String name) {
        // The row and tips are made visible once a directory is known, either from GetDirReceiver
        // or from the directory page's result.
        backupDirItem.setVisibility(View.VISIBLE);
        backupDirItem.setState(name, getResources().getColor(R.color.common_subtitle_color));
        backupDirTips.setVisibility(View.VISIBLE);
    }

    /**
     * Static accessors that the delayed Runnables in onCheckedChanged use to reach the switches.
     */
    public static SettingItem getPhotoAutoBackupItem(AlbumBackupSettingActivity activity) {
        return activity.photoAutoBackupItem;
    }

    public static SettingItem getVideoAutoBackupItem(AlbumBackupSettingActivity activity) {
        return activity.videoAutoBackupItem;
    }

    public final void showSafeKeepDialog() {
        // The dialog appears only when the device needs a permission guide. Its positive button
        // opens this app's details page and dismisses the dialog.
        if (AppDetailOpener.getInstance().isPermissionGuideNeeded()) {
            AlertDialogFragment dialog = AlertDialogFragment.Builder.create()
                    .setMessage(getString(R.string.security_safe_keep) + AppDetailOpener.getInstance().getHintText())
                    .setTitleGravity(1)
                    .setTitle2(getString(R.string.securite_safe_keep_titile))
                    .setPositiveButton(getString(R.string.go_open), 1).build();
            dialog.setDialogClickListener(new OnDialogClickListener() {

                @Override
                public boolean onDialogClick(int button, Bundle dialogResult) {
                    AppDetailOpener
                            .getInstance()
                            .openAppDetails(AlbumBackupSettingActivity.this.getApp(),
                                    AlbumBackupSettingActivity.this.getPackageName());
                    dialog.dismiss();
                    return true;
                }
            });
            dialog.show(getSupportFragmentManager(), "AlbumBackupSettingActivity");
        }
    }

    public final void selectPhotoHd() {
        // Without VIP, the original-photo title is greyed here; selectPhotoOrigin sets it back to
        // the normal title colour.
        photoHdItem.showSelectIcon();

        photoOriginItem.hideSelectIcon();
        photoOriginVipTag.setVisibility(View.VISIBLE);
        if (!VelneliaApplication.getInstance().isVip()) {
            photoOriginItem.titleView.setTextColor(getResources().getColor(R.color.setting_sub_title_color));
        }
    }

    public final void selectPhotoOrigin() {

        photoOriginVipTag.setVisibility(View.VISIBLE);
        photoHdItem.hideSelectIcon();
        photoOriginItem.showSelectIcon();
        photoOriginItem.titleView.setTextColor(getResources().getColor(R.color.recent_title));
    }

    public final void selectVideoHd() {

        videoHdItem.showSelectIcon();
        videoOriginItem.hideSelectIcon();
        if (!VelneliaApplication.getInstance().isVip()) {
            videoOriginItem.titleView.setTextColor(getResources().getColor(R.color.setting_sub_title_color));
        }
    }

    public final void selectVideoOrigin() {

        videoHdItem.hideSelectIcon();
        videoOriginItem.showSelectIcon();
        videoOriginItem.titleView.setTextColor(getResources().getColor(R.color.recent_title));
    }

    /**
     * Loads the gallery list on the loader's background thread. Because onStartLoading calls
     * forceLoad, every start reloads instead of reusing a result, and isCancelled follows
     * isAbandoned so an abandoned load can stop early.
     */
    public static class AlbumListLoader extends BaseAsyncLoader<List<GalleryEntity>> {

        public AlbumListLoader(Context context) {
            super(context);
        }

        @Override
        public List<GalleryEntity> loadInBackground() {
            final List<GalleryEntity> result = new ArrayList<GalleryEntity>();
            MediaStoreHelper.loadGalleries(new GalleryCallback() {

                @Override
                public void onStart() {
                }

                @Override
                public void onLoaded(List<GalleryEntity> data) {
                    // Each batch is appended, so several onLoaded calls build up one list that
                    // loadInBackground returns.
                    result.addAll(data);
                }

                @Override
                public boolean isCancelled() {
                    return AlbumListLoader.this.isAbandoned();
                }
            }, true);

            return result;
        }

        @Override
        public void onStartLoading() {
            forceLoad();
        }

    }

    /**
     * Receives the backup directory query result through WeakResultReceiver. Code 0 carries a
     * BackupDirInfo that sets the key and shows the path. Code 1 shows its error text, or a
     * generic failure when that text is empty. Other codes are ignored.
     */
    public static class GetDirReceiver extends WeakResultReceiver<AlbumBackupSettingActivity> {

        public GetDirReceiver(AlbumBackupSettingActivity target, Handler handler) {
            super(target, handler);
        }

        @Override
        public void deliverResult(AlbumBackupSettingActivity target, int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                BackupDirInfo backupDir = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
                setBackupDirKey(target, backupDir.dirItem.mDirKey);
                showBackupDir(target, backupDir.path);
            } else if (resultCode == 1) {
                String errMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                if (TextUtils.isEmpty(errMsg)) {
                    target.showBubbleFail(R.string.backup_dir_get_failed);
                } else {
                    target.showBubbleFail(errMsg);
                }
            }
        }

    }

    /**
     * Stores the key on the activity and returns the same value.
     */
    public static String setBackupDirKey(AlbumBackupSettingActivity target, String backupDir) {
        target.backupDirKey = backupDir;
        return backupDir;
    }

    public static void showBackupDir(AlbumBackupSettingActivity target, String path) {
        target.showBackupDirName(path);

    }

    /**
     * Handles the user-info refresh started in onActivityResult. The loading dialog is always
     * dismissed first. On success, a VIP user gets MSG_NOTIFY_LOGIN_PAGE_BACK and a non-VIP user
     * gets MSG_NOTIFY_ACCOUNT_CHANGE. On failure, nothing else happens.
     */
    public static class VipStatusReceiver extends WeakResultCallback<AlbumBackupSettingActivity> {

        public int requestCode;

        public VipStatusReceiver(AlbumBackupSettingActivity target, int requestCode) {
            super(target);
            this.requestCode = requestCode;
        }

        @Override
        public void onReceiveResult(AlbumBackupSettingActivity target, int resultCode, PackMap data) {
            target.getHandler().sendEmptyMessage(MSG_DISMISS_LOADING);
            if (resultCode == 0) {
                Message msg = target.getHandler().obtainMessage();
                // The request code travels in arg1 so handleMsg knows whether to apply original
                // video or original photo.
                msg.arg1 = requestCode;
                if (VelneliaApplication.getInstance().isVip()) {
                    msg.what = MSG_NOTIFY_LOGIN_PAGE_BACK;
                } else {
                    msg.what = MSG_NOTIFY_ACCOUNT_CHANGE;
                }
                target.getHandler().sendMessage(msg);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll listener is rebound on every resume, because bindScrollListener is called
        // only from here.
        bindScrollListener();
    }

    @Override
    public void onUserInteraction() {
        // Each touch or key event is recorded with UserActivityTracker before the base class
        // handles it.
        UserActivityTracker.onInteraction();
        super.onUserInteraction();
    }

}
