/*
 * Runs the album backup screen. It gets the backup plugin's task and the task's stats, album
 * selector, album observer and battery monitor, then turns their callbacks into one BackupState
 * value. That value decides which panels, texts and play-button mode are shown. State, Wi-Fi and
 * battery callbacks post Message codes to the activity handler, and handleMsg does the view work,
 * so refreshUi and those callbacks end in the same BACK_UP_REFRESH_UI branch. Listeners are
 * attached in onResume and detached in onPause. Two alert dialogs, found by fragment tag, send the
 * user's choice back through onDialogClick.
 */
package com.qq.qcloud.plugin.albumbackup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.report.StatisticsReporter;
import app.picker.MediaStoreHelper;
import com.qq.qcloud.plugin.albumbackup.BackupModule;
import com.qq.qcloud.plugin.albumbackup.AlbumBackupTask;
import com.qq.qcloud.plugin.albumbackup.monitor.AlbumObserver;
import com.qq.qcloud.plugin.albumbackup.monitor.BatteryMonitor;
import com.qq.qcloud.plugin.albumbackup.monitor.BackupStateListener;
import com.qq.qcloud.plugin.albumbackup.monitor.BackupProgressListener;
import com.qq.qcloud.plugin.albumbackup.config.AlbumSelector;
import com.qq.qcloud.plugin.albumbackup.config.AlbumSelectionListener;
import com.qq.qcloud.plugin.albumbackup.config.BackupQueueChecker;
import com.qq.qcloud.plugin.albumbackup.task.WifiStateListener;
import com.qq.qcloud.plugin.albumbackup.task.BatteryLevelListener;
import com.qq.qcloud.plugin.albumbackup.task.SettingListener;
import com.qq.qcloud.plugin.albumbackup.task.AlbumBackupStats;
import com.qq.qcloud.plugin.albumbackup.view.FadeImageListener;
import com.qq.qcloud.plugin.albumbackup.view.FadeImageSwitcher;
import com.qq.qcloud.plugin.albumbackup.view.PlayButton;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.TimeFormatter;

import java.util.List;

/**
 * The activity registers itself as each of these listeners, so every interface method here is a
 * callback from the backup task, its monitors or the play button. The callbacks mostly post
 * handler messages rather than touching views directly.
 */
public class AlbumBackupActivity extends BaseFragmentActivity implements View.OnClickListener,
        BackupStateListener, BackupProgressListener, AlbumSelectionListener,
        WifiStateListener, BatteryLevelListener, SettingListener,FadeImageListener {

    /**
     * Log tag passed to Logger for the state and progress traces below.
     */
    private static final String TAG = "AlbumBackupActivity";

    // Handler消息
    private static final int BACK_UP_REFRESH_UI = 100;
    /**
     * arg1 carries the remaining count, already computed by the sender, and it is always shown
     * with the "running" wording.
     */
    private static final int BACK_UP_REFRESH_REMAIN_TEXT = 101;
    private static final int BACK_UP_REFRESH_IMG = 102;
    private static final int BACK_UP_REFRESH_IMG_TIMER = 103;
    /**
     * arg1 carries the battery level, which is used as the battery icon's image level.
     */
    private static final int BACK_UP_BATTERY_VALUE = 104;
    /**
     * obj carries a Boolean Wi-Fi flag, unboxed in handleMsg.
     */
    private static final int BACK_UP_WIFI_VALUE = 105;
    /**
     * arg1 carries the new image count, but the handler reads the count again from
     * backupTaskManager when it builds the dialog.
     */
    private static final int BACK_UP_SHOW_MERGE_PHOTO_DIALOG = 106;
    /**
     * Shows the prompt to turn on automatic backup, but only if the stats object still asks for it
     * when the message is handled.
     */
    private static final int BACK_UP_AUTO_BACK_UP_DIALOG = 107;

    // 对话框按钮动作
    private static final int ACTION_PHOTO_BACKUP_CANCEL = 1;
    /**
     * Action ids are passed to AlertDialogBuilder as cancel, negative, confirm and positive
     * actions, and come back as dialogActionId in onDialogClick. For both dialogs, cancelling and
     * the negative button share one id.
     */
    private static final int ACTION_PHOTO_BACKUP_CONFIRM = 2;
    private static final int ACTION_PHOTO_BACKUP_GO_SETTING = 3;
    private static final int ACTION_PHOTO_BACKUP_CONFIRM2 = 4;

    /**
     * Each tag is used to show its dialog and later to look it up, so showing is skipped while one
     * is visible and onDialogClick can dismiss it.
     */
    private static final String ALERT_DIALOG_BACK_UP_FRAGMENT_TAG = "merge_new_image";
    private static final String ALERT_DIALOG_AUTO_BACK_UP_FRAGMENT_TAG = "auto_backup";
    
    // 运行提示栏
    private View miniWorkingTip;
    // UI上各种图标
    private ImageView wifiIcon, batteryIcon;
    // 播放/停止备份按钮
    private PlayButton playButton;
    // Slogon
    private View sloganView;
    // 备份正在运行及暂停状态的显示View
    private View runOrPauseView;
    // 剩余照片
    private TextView remainText;
    // 暂停文字
    private View pauseTextView;

    /**
     * Shows the image being uploaded. Every update path checks isAnimating first, so a new image
     * never interrupts a fade.
     */
    private FadeImageSwitcher imageSwitcher;
    // 待备份照片
    private TextView errorRemainText;
    // error文字
    private TextView errorText;
    // error View
    private ViewGroup errorLayout;
    // 备份完成View
    private View finishedView;
    // 备份完毕提示
    private TextView finishTitle;
    // 备份上次完成时间
    private TextView lastTimeText;
    // 备份成功照片数
    private TextView successCountText;
    
    // 指定相册不存在的View
    private View invalidAlbumView;

    // 扫描中View
    private ViewGroup scanningView;

    /**
     * The backup plugin, cast from the plugin manager's result, and the source of
     * backupController.
     */
    private BackupModule backupModule;
    private AlbumBackupTask backupController;
    /**
     * Package-private, unlike its neighbours. It holds the counts, the current image path, the
     * alert flags and the start/stop calls used throughout.
     */
    AlbumBackupStats backupTaskManager;
    private AlbumObserver albumObserver;
    private BatteryMonitor batteryMonitor;
    private AlbumSelector albumSelector;

    /**
     * The single UI state driving handleMsg. updateState, onStartClick and onProgressStart2 write
     * it, and it starts as first_enter until the first state callback arrives.
     */
    private BackupState state = BackupState.first_enter;

    /**
     * Binds all views, then resolves the backup task and its helpers. Every later lifecycle method
     * dereferences these helper fields without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumbackup);
        setTitleText(R.string.title_album_backup);
        setRightImageBtn(R.drawable.ico_popmenu_settings, this);
        miniWorkingTip = findViewById(R.id.tp_mini_working_tip);
        wifiIcon = (ImageView) findViewById(R.id.img_wifi);
        batteryIcon = (ImageView) findViewById(R.id.img_battery);
        playButton = (PlayButton) findViewById(R.id.play_btn);
        playButton.setPlayListener(this);
        sloganView = findViewById(R.id.backup_slogon);
        runOrPauseView = findViewById(R.id.backup_state_run_or_pause);
        remainText = (TextView) findViewById(R.id.backup_img_remain);
        pauseTextView = findViewById(R.id.backup_state_pause_text);
        imageSwitcher = (FadeImageSwitcher) findViewById(R.id.backup_fade_image_switcher);
        errorRemainText = (TextView) findViewById(R.id.backup_img_err_remain);
        errorText = (TextView) findViewById(R.id.backup_state_error_text);
        errorLayout = (ViewGroup) findViewById(R.id.err_layout);
        finishedView = findViewById(R.id.backup_state_finished);
        finishTitle = (TextView) findViewById(R.id.backup_finish_title);
        lastTimeText = (TextView) findViewById(R.id.backup_last_time);
        successCountText = (TextView) findViewById(R.id.backup_succ_count);
        invalidAlbumView = findViewById(R.id.chosen_album_invalid);
        scanningView = (ViewGroup) findViewById(R.id.backup_state_scanning);

        // The plugin is looked up by a numeric id and cast. A plugin of another type would throw
        // ClassCastException here.
        backupModule = (BackupModule) VelneliaApplication.getInstance().getPluginManager()
                .getPlugin(1);
        backupController = (AlbumBackupTask) backupModule.getTask();
        // Without a backup task the activity finishes and returns, so the code below never uses
        // backupTaskManager, which stays null on this path.
        if (backupController == null) {
            finish();
            return;
        } else {
            backupTaskManager = backupController.getTaskManager();
            albumSelector = backupController.getAlbumSelector();
            albumObserver = backupController.getAlbumObserver();
            batteryMonitor = backupController.getBatteryMonitor();
            // A scan is started only when the backup queue already has entries. With an empty
            // queue, the user is sent to album choice later, in onStartClick.
            if (!new BackupQueueChecker(backupController).isQueueEmpty()) {
                backupTaskManager.scan();
            }
        }

        // 检查是否要求直接开始备份
        if (getIntent().getBooleanExtra("BACKUP_START", false)) {
            // The button is switched to playing at once, before any state callback arrives, so it
            // does not flash its idle look while startBackup spins up.
            playButton.startPlaying();
            backupTaskManager.startBackup();
        }

    }

    /**
     * Each registration here has a matching removal in onPause. Any new listener must be added to
     * both, or the task keeps calling a paused or destroyed activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        albumSelector.registerListener(this);
        albumObserver.addObserver(this);
        batteryMonitor.addListener(this);
        backupTaskManager.setBatteryLevelListener((BatteryLevelListener) this);
        backupTaskManager.setSettingListener((SettingListener) this);        
        backupTaskManager.setWifiStateListener((WifiStateListener) this);
        refreshUi();

        // Only one prompt is posted per resume, and the automatic-backup prompt wins. The merge
        // prompt can appear on a later resume after the first is cleared.
        if (backupTaskManager.shouldShowAutoBackupAlert()) {
            Message.obtain(getHandler(), BACK_UP_AUTO_BACK_UP_DIALOG).sendToTarget();
        } else if (backupTaskManager.hasNewImagesToMerge()) {
            Message.obtain(getHandler(), BACK_UP_SHOW_MERGE_PHOTO_DIALOG,
                    backupTaskManager.getNewImageCount(), 0).sendToTarget();
        }
        
    }

    /**
     * Listeners are removed before super.onPause, in the reverse order of onResume's setters.
     */
    @Override
    public void onPause() {
        albumSelector.unregisterListener(this);
        albumObserver.removeObserver(this);
        batteryMonitor.removeListener(this);
        backupTaskManager.setWifiStateListener((WifiStateListener) null);
        backupTaskManager.setSettingListener((SettingListener) null);
        backupTaskManager.setBatteryLevelListener((BatteryLevelListener) null);
        // The button's breathing effect is stopped only when the activity is going away for good,
        // not when it is just covered by another screen.
        if (isFinishing()) {
            playButton.stopBreath();
        }
        super.onPause();
    }

    /**
     * Handles both dialogs' buttons. After any action, both dialogs are dismissed by tag and the
     * UI is refreshed. Returning true reports the click as consumed.
     */
    @Override
    public boolean onDialogClick(int dialogActionId, Bundle customData) {
        switch (dialogActionId) {
            // Both cancel and "no need" clear the new-image alert flag, so the merge prompt stops
            // reappearing on resume.
            case ACTION_PHOTO_BACKUP_CANCEL:
                backupTaskManager.clearNewImageAlert();
                break;
            // Confirming the merge clears the flag first and then starts the backup. Progress then
            // arrives through the progress callbacks.
            case ACTION_PHOTO_BACKUP_CONFIRM:
                backupTaskManager.clearNewImageAlert();
                backupTaskManager.startBackup();
                break;
            // Declining automatic backup only clears its alert flag. Nothing is enabled.
            case ACTION_PHOTO_BACKUP_GO_SETTING:
                backupTaskManager.clearAutoBackupAlert();
                break;
            // Accepting turns automatic backup on: it clears the alert, rescans, sets the
            // selector's flag, opens the settings screen and shows a bubble confirming the change.
            case ACTION_PHOTO_BACKUP_CONFIRM2:
                backupTaskManager.clearAutoBackupAlert();
                backupTaskManager.scan();
                backupController.getAlbumSelector().setAutoBackup(true);
                startActivity(new Intent(this, AlbumBackupSettingActivity.class));
                showBubble(R.string.auto_backup_is_opened);
                break;
        }
        // Both tags are checked whichever dialog sent the action, because dismissing is harmless
        // when the fragment is absent.
        DialogAlertFragment fragment = (DialogAlertFragment) getSupportFragmentManager()
                .findFragmentByTag(ALERT_DIALOG_BACK_UP_FRAGMENT_TAG);
        if (fragment != null) {
            fragment.dismiss();
        }

        DialogAlertFragment fragment2 = (DialogAlertFragment) getSupportFragmentManager()
                .findFragmentByTag(ALERT_DIALOG_AUTO_BACK_UP_FRAGMENT_TAG);
        if (fragment2 != null) {
            fragment2.dismiss();
        }
        refreshUi();
        return true;
    }

    /**
     * Handles the case where the activity is already running and receives a new intent, including
     * the BACKUP_START extra handled in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent below reads the new extras instead of the ones
        // from first launch.
        setIntent(intent);
        if (getIntent().getBooleanExtra("BACKUP_START", false)) {
            playButton.startPlaying();
            backupTaskManager.startBackup();
        }
        refreshUi();
    }

    /**
     * 更新UI
     */
    final void refreshUi() {
        // Sets the Wi-Fi and battery icons synchronously, then asks the handler for a full redraw.
        // The panel and text work happens later in handleMsg using the current state.
        updateWifiIcon(backupTaskManager.isWifiConnected());
        int batteryLevel = batteryMonitor.getBatteryLevel();
        batteryIcon.setImageLevel(batteryLevel);
        updateWifiIcon(backupController.hasWifi());
        
        // The mini working tip is set here and set again by the redraw for each state. For every
        // state except backupRunning, the redraw hides it.
        getHandler().sendEmptyMessage(BACK_UP_REFRESH_UI);
        if (backupController.getTpStatus().isWorking()) {
            miniWorkingTip.setVisibility(View.VISIBLE);
        } else {
            miniWorkingTip.setVisibility(View.GONE);
        }
    }

    /**
     * running picks the "remaining" wording for the main text. Otherwise the "waiting" wording is
     * written to both the main text and the error-panel count. For example, 15 photos left while
     * paused updates both views.
     */
    private void updateRemainText(boolean running, int count) {
        if (running) {
            remainText.setText(getString(R.string.album_backup_img_remain, count));
        } else {
            remainText.setText(getString(R.string.album_backup_img_wait, count));
            errorRemainText.setText(getString(R.string.album_backup_img_wait, count));
        }
    }

    /**
     * Maps the flag to one of two image levels from integer resources. The level picks a drawable
     * state of the Wi-Fi icon.
     */
    private void updateWifiIcon(boolean wifiOn) {
        int level = 0;
        if (wifiOn) {
            level = getResources().getInteger(R.integer.wifi_connect_level);
        } else {
            level = getResources().getInteger(R.integer.wifi_disconnect_level);
        }
        wifiIcon.setImageLevel(level);
    }

    /**
     * Every UI change in this class lands here. The BACK_UP_REFRESH_UI branch runs three switches
     * on the same state: panel visibility, then play-button mode, then texts. The other codes make
     * small updates or show dialogs.
     */
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case BACK_UP_REFRESH_UI:
                // Each case sets the visibility of every panel it cares about, because the
                // previous state may have left any of them visible. A new state must do the same,
                // or stale panels will stay shown.
                switch (state) {
                    case first_enter:
                        sloganView.setVisibility(View.VISIBLE);
                        runOrPauseView.setVisibility(View.GONE);
                        finishedView.setVisibility(View.GONE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;
                    case backupScanning:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.GONE);
                        pauseTextView.setVisibility(View.GONE);
                        imageSwitcher.setVisibility(View.GONE);
                        finishedView.setVisibility(View.GONE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        errorRemainText.setVisibility(View.GONE);
                        scanningView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;
                    case backupRunning:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.VISIBLE);
                        pauseTextView.setVisibility(View.GONE);
                        imageSwitcher.setVisibility(View.VISIBLE);
                        finishedView.setVisibility(View.GONE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        errorRemainText.setVisibility(View.GONE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        if(backupController.getTpStatus().isWorking()){
                            miniWorkingTip.setVisibility(View.VISIBLE);
                        }else{
                            miniWorkingTip.setVisibility(View.GONE);
                        }
                        break;

                    case backupManualPaused:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.VISIBLE);
                        pauseTextView.setVisibility(View.VISIBLE);
                        imageSwitcher.setVisibility(View.GONE);
                        finishedView.setVisibility(View.GONE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        errorRemainText.setVisibility(View.GONE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;

                    case backupErrorPaused:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.GONE);
                        pauseTextView.setVisibility(View.GONE);
                        imageSwitcher.setVisibility(View.GONE);
                        finishedView.setVisibility(View.GONE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorRemainText.setVisibility(View.VISIBLE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;

                    case backupDisabled:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.GONE);
                        pauseTextView.setVisibility(View.GONE);
                        imageSwitcher.setVisibility(View.GONE);
                        finishedView.setVisibility(View.GONE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorRemainText.setVisibility(View.GONE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;

                    case notEnoughSpace:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.GONE);
                        pauseTextView.setVisibility(View.GONE);
                        imageSwitcher.setVisibility(View.GONE);
                        finishedView.setVisibility(View.GONE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorRemainText.setVisibility(View.VISIBLE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;

                    case backupFinished:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.GONE);
                        finishedView.setVisibility(View.VISIBLE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        errorRemainText.setVisibility(View.GONE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;
                    case init:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.GONE);
                        finishedView.setVisibility(View.VISIBLE);
                        invalidAlbumView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        errorRemainText.setVisibility(View.GONE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;
                    // The only state that hides the play button, because backing up cannot start
                    // until the chosen album exists again.
                    case chosenAlbumError:
                        sloganView.setVisibility(View.GONE);
                        runOrPauseView.setVisibility(View.GONE);
                        finishedView.setVisibility(View.GONE);
                        invalidAlbumView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        errorRemainText.setVisibility(View.GONE);
                        scanningView.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        miniWorkingTip.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // Decides whether the button looks idle or playing and whether it can be pressed.
                // For error-paused and disabled it is idle and disabled. For notEnoughSpace it is
                // idle but enabled.
                switch (state) {
                    case first_enter:
                    case backupManualPaused:
                    case backupFinished:
                    case init:
                        playButton.reset();
                        playButton.setEnabled(true);
                        break;
                    // While scanning, the button switches to playing only if a backup has been
                    // started. A plain scan leaves the button as it is.
                    case backupScanning:
                        if (backupTaskManager.isStarted()) {
                            playButton.startPlaying();
                            playButton.setEnabled(true);
                        }
                        break;
                    case backupRunning:
                        playButton.startPlaying();
                        playButton.setEnabled(true);
                        break;
                    case backupErrorPaused:
                    case backupDisabled:
                        playButton.reset();
                        playButton.setEnabled(false);
                        break;
                    case notEnoughSpace:
                        playButton.reset();
                        playButton.setEnabled(true);
                        break;
                    default:
                        playButton.setEnabled(true);
                        break;
                }

                // Remaining uploads are total minus successes minus failures. For example, 50 − 30
                // − 5 gives 15.
                int uploadCount = backupTaskManager.getTotalCount() - backupTaskManager.getSuccessCount()
                        - backupTaskManager.getFailedCount();
                backupTaskManager.isWifiConnected();
                // Universal Image Loader's FILE scheme wraps the raw path into a file URI that the
                // switcher can load.
                String currentImagePath = ImageDownloader.Scheme.FILE.wrap(backupTaskManager.getCurrentImagePath());
                Logger.debug(TAG,"updateBackupInfo:"+currentImagePath);
                // Fills in the texts for the state just laid out. States not listed keep their
                // previous texts.
                switch (state) {
                    case backupScanning:
                        remainText.setText(R.string.album_backup_collecting);
                        break;
                    case backupRunning:
                        // Shows the current image only when no fade is running, so a progress
                        // update that starts a fade is not overwritten mid-animation.
                        if(!imageSwitcher.isAnimating())
                        {                            
                            imageSwitcher.setCurrentImageUri(currentImagePath);
                        }
                        updateRemainText(true, uploadCount);
                        break;
                    case backupManualPaused:
                        updateRemainText(false, uploadCount);
                        break;
                    case backupErrorPaused:
                        if(!imageSwitcher.isAnimating()){                            
                            imageSwitcher.setCurrentImageUri(currentImagePath);
                        }
                        updateRemainText(false, uploadCount);
                        // 判断error 类型,update pause text
                        if (!backupController.hasWifi()) {
                            errorText.setText(R.string.album_backup_wifi_disconnect);
                        } else if (!backupController.isBatteryEnough()) {
                            errorText.setText(R.string.album_backup_low_battery);
                        }
                        break;
                    case backupDisabled:
                        // 判断error 类型
                        if (!backupController.hasWifi()) {
                            errorText.setText(R.string.album_backup_wifi_disconnect2);
                        } else if (!backupController.isBatteryEnough()) {
                            errorText.setText(R.string.album_backup_low_battery);
                        }
                        break;
                    case notEnoughSpace:
                        // Here the waiting count is the collected count, not total minus successes
                        // and failures.
                        updateRemainText(false, backupTaskManager.getCollectedCount());
                        errorText.setText(R.string.album_backup_not_enough_space);
                        break;
                    case backupFinished:
                        int backupFailSize = backupTaskManager.getFailedCount();
                        int backupSuccessSize = backupTaskManager.getSuccessCount();
                        // The finished summary is shown only if at least one photo succeeded or
                        // failed. Otherwise the empty-finish title is used and the count line is
                        // removed.
                        if ((backupFailSize + backupSuccessSize) > 0) {
                            int successCount = backupTaskManager.getSuccessCount();
                            int skipCount = backupTaskManager.getSkipCount();
                            if(backupTaskManager.isTpEnabled()){
                                finishTitle.setText(R.string.album_backup_state_finished_tp);
                            }else{
                                finishTitle.setText(R.string.album_backup_state_finished);
                            }
                            successCountText.setVisibility(View.VISIBLE);
                            // With no successes, the line is set INVISIBLE rather than GONE, so it
                            // keeps its space in the layout.
                            if (successCount <= 0) {
                                successCountText.setVisibility(View.INVISIBLE);
                            } else {
                                successCountText.setVisibility(View.VISIBLE);
                                // When some photos were skipped, the first number shown is
                                // successes minus skips. For example, 12 successes with 3 skips
                                // shows 9 and 3.
                                if (skipCount == 0) {
                                    successCountText.setText(getString(R.string.success_no_skip,
                                            successCount));
                                } else {
                                    successCountText.setText(getString(R.string.success_backup_pics,
                                            successCount - skipCount, skipCount));
                                }
                            }
                        } else {
                            finishTitle.setText(R.string.album_backup_state_finished2);
                            successCountText.setVisibility(View.GONE);
                        }

                        break;
                    case init:
                        // The title shows the collected count when it is positive. With 0
                        // collected, it falls back to the empty-finish title.
                        int collect_count = backupTaskManager.getCollectedCount();
                        finishTitle.setText(collect_count > 0 ? getString(
                                R.string.album_backup_collect_count, collect_count)
                                : getString(R.string.album_backup_state_finished2));
                        successCountText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // 仅在完成及初始状态下更新上次备份时间
                if (state == BackupState.backupFinished || state == BackupState.init) {
                    // The last backup time is read only for these two states, the only ones where
                    // finishedView is visible.
                    long lastTime = backupTaskManager.getLastBackupTime();
                    lastTimeText.setText(getString(R.string.album_backup_last_time,
                            TimeFormatter.format(lastTime)));
                }
                break;
            // Fast path for progress that updates only the count text, without redoing visibility.
            case BACK_UP_REFRESH_REMAIN_TEXT:
                updateRemainText(true, msg.arg1);
                break;
            // Next-image fade requested by onProgressChange2. The working tip is updated here too,
            // because a progress update may come while the TP status changes.
            case BACK_UP_REFRESH_IMG:
                String path_pre = (String) msg.obj;
                if(!imageSwitcher.isAnimating()){                
                    imageSwitcher.setNextImageUri(path_pre);
                }

                if(backupController.getTpStatus().isWorking()){
                    miniWorkingTip.setVisibility(View.VISIBLE);
                }else{
                    miniWorkingTip.setVisibility(View.GONE);
                }
                break;
            // Direct image replacement requested by onProgressStart2 when a file starts uploading.
            case BACK_UP_REFRESH_IMG_TIMER:
                String path = (String) msg.obj;
                if(!imageSwitcher.isAnimating()){                
                    imageSwitcher.setCurrentImageUri(path);
                }
                break;
            // The icon is set from the message's level, and then refreshUi reads the monitor again
            // and redraws the state panels.
            case BACK_UP_BATTERY_VALUE:
                int level = msg.arg1;
                batteryIcon.setImageLevel(level);
                refreshUi();
                break;
            // refreshUi is needed after the icon update because Wi-Fi changes affect which error
            // text and button mode are shown.
            case BACK_UP_WIFI_VALUE:
                updateWifiIcon((Boolean) msg.obj);
                // 更新备份button
                refreshUi();
                break;
            // The condition is checked again because the flag may have been cleared between
            // posting and handling, for example by a dialog click.
            case BACK_UP_SHOW_MERGE_PHOTO_DIALOG:
                if (backupTaskManager.hasNewImagesToMerge()) {
                    DialogAlertFragment alertFragment = (DialogAlertFragment) getSupportFragmentManager()
                            .findFragmentByTag(ALERT_DIALOG_BACK_UP_FRAGMENT_TAG);
                    // A visible dialog with the same tag blocks a second one, so repeated resumes
                    // do not stack prompts.
                    if (alertFragment != null) {
                        if (alertFragment.isVisible()) {
                            break;
                        }
                    }
                    // Both negative and cancel map to ACTION_PHOTO_BACKUP_CANCEL, so closing the
                    // dialog without a choice also clears the alert in onDialogClick.
                    AlertDialogBuilder builder = new AlertDialogBuilder().setMessage(
                            getString(R.string.merg_new_image_alert, backupTaskManager.getNewImageCount()))
                            .setCancelActionId(ACTION_PHOTO_BACKUP_CANCEL)
                            .setNegativeButton(getString(R.string.no_need),
                                    ACTION_PHOTO_BACKUP_CANCEL)
                            .setConfirmActionId(ACTION_PHOTO_BACKUP_CONFIRM)
                            .setPositiveButton(getString(R.string.yes),
                                    ACTION_PHOTO_BACKUP_CONFIRM);
                    DialogAlertFragment fragment = DialogAlertFragment.newInstance(builder);
                    fragment.show(getSupportFragmentManager(),
                            ALERT_DIALOG_BACK_UP_FRAGMENT_TAG);
                }
                break;
            // Same show-once pattern as the merge dialog, with the automatic-backup actions.
            case BACK_UP_AUTO_BACK_UP_DIALOG:
                if (backupTaskManager.shouldShowAutoBackupAlert()) {
                    DialogAlertFragment alertFragment = (DialogAlertFragment) getSupportFragmentManager()
                            .findFragmentByTag(ALERT_DIALOG_AUTO_BACK_UP_FRAGMENT_TAG);
                    if (alertFragment != null) {
                        if (alertFragment.isVisible()) {
                            break;
                        }
                    }
                    AlertDialogBuilder builder = new AlertDialogBuilder().setMessage(
                            getString(R.string.open_auto_backup_alert))
                            .setCancelActionId(ACTION_PHOTO_BACKUP_GO_SETTING)
                            .setNegativeButton(getString(R.string.no_need),
                                    ACTION_PHOTO_BACKUP_GO_SETTING)
                            .setConfirmActionId(ACTION_PHOTO_BACKUP_CONFIRM2)
                            .setPositiveButton(getString(R.string.open_auto_backup),
                                    ACTION_PHOTO_BACKUP_CONFIRM2);
                    DialogAlertFragment fragment = DialogAlertFragment.newInstance(builder);
                    fragment.show(getSupportFragmentManager(),
                            ALERT_DIALOG_AUTO_BACK_UP_FRAGMENT_TAG);
                }
                break;
            default:
                break;
        }

    }

    // 开始/停止按钮被点击
    @Override
    public final void onStopClick() {
        // Only asks the stats object to stop and reports a statistics event. The new state comes
        // back later through onStateChange.
        backupTaskManager.stopBackup();
        StatisticsReporter.getInstance().report(33104);
    }

    /**
     * The statistics event is reported before any checks, so every press is counted, even ones
     * that end on the album chooser.
     */
    @Override
    public final void onStartClick() {
        StatisticsReporter.getInstance().report(33103);
        // A missing chosen album sets the error state directly and redraws, which hides the play
        // button (see the chosenAlbumError case).
        if (isChosenAlbumInvalid()) {
            state = BackupState.chosenAlbumError;
            getHandler().sendEmptyMessage(BACK_UP_REFRESH_UI);
        } else {
            // With no selected albums or an empty queue, the button is reset to idle and the user
            // is sent to choose albums instead of starting.
            if (albumSelector.getSelectedAlbums().size() <= 0 || new BackupQueueChecker(backupController).isQueueEmpty()) {
                playButton.reset();
                startActivity(new Intent(this, AlbumChooseActivity.class));
            } else {
                // The button is not changed here. Its playing look comes from the state callbacks
                // that follow startBackup.
                backupTaskManager.startBackup();
            }
        }

    }

    /**
     * Takes a View so it can be used as a click handler. It opens album choice with no state
     * change.
     */
    public void onClickGoToSet(View view) {
        startActivity(new Intent(this, AlbumChooseActivity.class));
    }

    // 检查指定相册是否存在
    private boolean isChosenAlbumInvalid() {
        // Returns true only if the chosen list is non-empty and none of its ids matches an
        // existing media bucket. For example, ["5","9"] with only bucket 9 present returns false.
        // Each id must parse as a long, or NumberFormatException is thrown.
        List<String> chosenAlbums = albumSelector.getChosenAlbumIds();
        if (chosenAlbums.size() > 0) {
            for (String albumId : chosenAlbums) {
                if (MediaStoreHelper.bucketExists(getContentResolver(), Long.parseLong(albumId))) {
                    return false;
                }
            }
            return true;
        }
        // An empty choice counts as valid, so a user who never chose albums is not sent to the
        // invalid-album screen.
        return false;
    }

    /**
     * Click handler for the title bar's right button, registered in onCreate. It opens backup
     * settings and reports a statistics event.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, AlbumBackupSettingActivity.class));
        StatisticsReporter.getInstance().report(33105);

    }

    /**
     * Takes a View so it can be used as a click handler. It opens the backup list and reports its
     * own statistics event.
     */
    public void onClickBackupList(View view) {
        startActivity(new Intent(this, AlbumBackupListActivity.class));
        StatisticsReporter.getInstance().report(33108);
    }

    /**
     * Only forwards the level as arg1. scale and status are not used.
     */
    @Override
    public final void onBatteryLevelChange(int batteryLevel, int scale, int status) {
        Message.obtain(getHandler(), BACK_UP_BATTERY_VALUE, batteryLevel, 0).sendToTarget();
    }

    /**
     * Boxes the flag into obj. The handler unboxes it with a cast to Boolean.
     */
    @Override
    public final void onWifiStateChange(boolean hasWifi) {
        Message.obtain(getHandler(), BACK_UP_WIFI_VALUE, hasWifi).sendToTarget();
    }

    /**
     * Called when a file starts uploading. It posts the remaining count and the image, and it
     * switches the state to running if needed.
     */
    @Override
    public final void onProgressStart2(String filePath, int successCount,int failedCount, int albumCount) {
        Logger.info(TAG, "onProgressStart(path:" + filePath + ",successCount:" + successCount
                + ",totalSize:" + albumCount);
        // For example, albumCount 20 with 4 successes and 1 failure posts 15.
        Message.obtain(getHandler(), BACK_UP_REFRESH_REMAIN_TEXT,
                albumCount - successCount -failedCount, 0).sendToTarget();
        // A null or empty path skips the image update and the state switch, so only the count is
        // updated.
        if (filePath != null && !"".equals(filePath)) {
            final String path = "file://" + filePath;
            Message.obtain(getHandler(), BACK_UP_REFRESH_IMG_TIMER, path).sendToTarget();
            // The full redraw is requested only on the change into running, so progress within a
            // run does not redo every panel.
            if (state != BackupState.backupRunning) {
                state = BackupState.backupRunning;
                getHandler().sendEmptyMessage(BACK_UP_REFRESH_UI);
            }
        }
    }

    /**
     * Unlike the start callback, nothing is posted for an empty path, not even the count. The
     * image is queued as the next one to fade in, not set directly.
     */
    @Override
    public final void onProgressChange2(String filePath, int successCount, int failedCount,int albumCount) {
        Logger.info(TAG, "onProgressChange(path:" + filePath + ",successCount:" + successCount
                + ",totalSize:" + albumCount);
        if (filePath != null && !"".equals(filePath)) {
            Message.obtain(getHandler(), BACK_UP_REFRESH_REMAIN_TEXT,
                albumCount - successCount-failedCount, 0).sendToTarget();
            if (filePath != null && !"".equals(filePath)) {
                final String path = "file://" + filePath;
                Message.obtain(getHandler(), BACK_UP_REFRESH_IMG, path).sendToTarget();
            }

        }
    }

    /**
     * updateState maps the code to a BackupState first, so the redraw that follows sees the new
     * value.
     */
    @Override
    public final void onStateChange(int state) {
        updateState(state);        
        getHandler().sendEmptyMessage(BACK_UP_REFRESH_UI);
    }

    // 状态码：1、3 初始，2 扫描，4 上传，5 手动暂停，6 异常暂停，7 完成
    private void updateState(int uiState) {
        // An invalid chosen album overrides every code, even uploading.
        if (isChosenAlbumInvalid()) { // 指定相册不存在
            this.state = BackupState.chosenAlbumError;
        } else if (uiState == 4 || uiState == 6
                || (backupController.hasWifi() && backupController.isBatteryEnough())) {
            // Finish maps to init when nothing was counted or the run was cancelled. For example,
            // a total of 0 gives init. An abort code of 1 gives notEnoughSpace, and any other code
            // gives backupFinished.
            if (uiState == 7) {
                Logger.info(TAG, "current state:FinishState.");
                if (backupTaskManager.getTotalCount() <= 0 || backupTaskManager.isCanceled()) {
                    this.state = BackupState.init;
                } else {
                    if(backupTaskManager.getAbortCode()==1){
                        this.state = BackupState.notEnoughSpace;
                    }else{
                        this.state = BackupState.backupFinished;
                    }
                }
            } else if (uiState == 4) {
                Logger.info(TAG, "current state:UploadState.");
                // Without a current image path, the uploading code leaves the state unchanged.
                // onProgressStart2 switches it once a path arrives.
                String currentImage = backupTaskManager.getCurrentImagePath();
                if (currentImage != null && !"".equals(currentImage)) {
                    this.state = BackupState.backupRunning;
                }
            } else if (uiState == 5) {
                Logger.info(TAG, "current state:ManualPauseState.");
                this.state = BackupState.backupManualPaused;
            } else if (uiState == 6) {
                Logger.info(TAG, "current state:ExceptionPauseState.");
                // With, say, 10 total, 7 successes and 1 failure, 2 remain. If a backup was
                // started, that gives backupErrorPaused. With 0 remaining or no start, it gives
                // backupDisabled.
                int backupSize = (backupTaskManager.getTotalCount() - backupTaskManager.getSuccessCount() - backupTaskManager
                        .getFailedCount());
                if ((backupSize != 0) && backupTaskManager.isStarted()) {
                    this.state = BackupState.backupErrorPaused;
                } else {
                    this.state = BackupState.backupDisabled;
                }
            } else if (uiState == 2) {
                Logger.info(TAG, "current state:CollectState.");
                this.state = BackupState.backupScanning;
            } else if ((uiState == 1)
                    || (uiState == 3)) {
                // Codes 1 and 3 show the init summary once a backup time has been recorded. With a
                // stored time of 0, the first-visit slogan is shown instead.
                long lastTime = backupTaskManager.getLastBackupTime();
                Logger.info(TAG, "current state:InitState.");
                if (lastTime != 0) {
                    this.state = BackupState.init;
                } else {
                    this.state = BackupState.first_enter;
                }
            }

        } else {
            // Reached when the code is not 4 or 6 and Wi-Fi or battery is missing. For example,
            // code 5 without Wi-Fi shows backupDisabled, not manual pause. Codes outside 1–7 that
            // pass the check leave the state unchanged.
            this.state = BackupState.backupDisabled;
        }

    }

    /**
     * Runs the refresh runnable on the UI thread, rather than posting a handler message as the
     * other callbacks do.
     */
    @Override
    public final void onAlbumDataChange() {
        this.runOnUiThread(new RefreshUiRunnable(this));
    }

    @Override
    public final void onSettingChange(String key) {
        // Only the low-battery auto-pause key triggers UI work. Other keys are ignored.
        if ("auto_pause_on_low_battery".equals(key)) {
            this.runOnUiThread(new SettingChangedRunnable(this));
        }
    }

    /**
     * Sets RESULT_OK for the caller and finishes. Returning true reports the click as handled.
     */
    @Override
    public boolean onBackBtnClick() {
        setResult(RESULT_OK);
        finish();
        return true;
    }

    /**
     * Goes through the title-bar back handler first, so a hardware back press also sets the
     * result.
     */
    @Override
    public void onBackPressed() {
        onBackBtnClick();
        super.onBackPressed();
    }
    
    
}
