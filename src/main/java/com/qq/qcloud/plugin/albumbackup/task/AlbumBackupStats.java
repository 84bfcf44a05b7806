package com.qq.qcloud.plugin.albumbackup.task;

import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipUploadDialog;
import com.qq.qcloud.plugin.albumbackup.AlbumBackupTask;
import com.qq.qcloud.plugin.albumbackup.monitor.AlbumObserver;
import com.qq.qcloud.plugin.albumbackup.monitor.BatteryMonitor;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.PreferenceUtil;

import album.backup.AlbumBackupFacade;
import app.collect.NetworkChecker;
import net.zennora.WifiMonitor;

/**
 * The album backup run as the album backup screen drives it, over the app's album backup (the
 * task's facade): start and stop, its counts (from the task's stats), the photo backed up now,
 * the prompts it offers (turn on auto backup, back up the photos waiting) and the wifi, battery
 * and setting changes it passes on while a listener is set.
 */
public class AlbumBackupStats {
    private static final String KEY_AUTO_BACKUP_ALERT = "album_backup_auto_backup_alert";
    private static final String KEY_NEW_IMAGE_ALERT = "album_backup_new_image_alert";

    private final AlbumBackupTask task;
    private final AlbumBackupFacade facade;
    private final BatteryMonitor batteryMonitor;
    private BatteryLevelListener batteryLevelListener;
    private WifiMonitor wifiMonitor;
    private SharedPreferences.OnSharedPreferenceChangeListener settingWatcher;

    public AlbumBackupStats(AlbumBackupTask task) {
        this.task = task;
        this.facade = task.facade;
        this.batteryMonitor = task.getBatteryMonitor();
    }

    /** Has the backup, when it is switched on, collect the new photos of the chosen albums. */
    public void scan() {
        if (facade.isBackupEnabled()) {
            facade.backupNow();
        }
    }

    /**
     * Starts the backup, or lets a paused one go on. The backup service's pause and resume
     * requests are the facade's openSettings and stopService, as the navigation bar's backup
     * button uses them.
     */
    public void startBackup() {
        if (facade.getBackupStatus() == 5) {
            facade.openSettings();
        } else {
            task.start();
        }
    }

    public void stopBackup() {
        facade.stopService();
    }

    public void setWifiStateListener(final WifiStateListener listener) {
        if (wifiMonitor != null) {
            wifiMonitor.stopMonitoring();
            wifiMonitor = null;
        }
        if (listener != null) {
            wifiMonitor = new WifiMonitor(facade.context);
            wifiMonitor.startMonitoring(new WifiMonitor.WifiStateListener() {
                @Override
                public void onWifiStateChanged(boolean enabled) {
                    listener.onWifiStateChange(enabled);
                }
            });
        }
    }

    public void setBatteryLevelListener(BatteryLevelListener listener) {
        if (batteryLevelListener != null) {
            batteryMonitor.removeListener(batteryLevelListener);
        }
        batteryLevelListener = listener;
        if (listener != null) {
            batteryMonitor.addListener(listener);
        }
    }

    /** The listener hears the keys of the album backup settings that change, without the account prefix. */
    public void setSettingListener(final SettingListener listener) {
        SharedPreferences prefs = facade.backupPrefs.getPrefs();
        if (settingWatcher != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(settingWatcher);
            settingWatcher = null;
        }
        if (listener != null) {
            final String prefix = facade.backupPrefs.prefixKey("");
            settingWatcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (key != null && key.startsWith(prefix)) {
                        listener.onSettingChange(key.substring(prefix.length()));
                    }
                }
            };
            prefs.registerOnSharedPreferenceChangeListener(settingWatcher);
        }
    }

    /** Auto backup is off after a backup has run, and the user has not answered the prompt yet. */
    public boolean shouldShowAutoBackupAlert() {
        return !facade.isBackupEnabled() && getLastBackupTime() != 0
                && !getPreferences().getBoolean(PreferenceUtil.getUserKey(KEY_AUTO_BACKUP_ALERT), false);
    }

    public void clearAutoBackupAlert() {
        getPreferences().edit().putBoolean(PreferenceUtil.getUserKey(KEY_AUTO_BACKUP_ALERT), true).apply();
    }

    /** Photos wait while no backup runs, and the user has not answered the prompt for this many. */
    public boolean hasNewImagesToMerge() {
        int count = getNewImageCount();
        return !isStarted() && count > 0
                && count != getPreferences().getInt(PreferenceUtil.getUserKey(KEY_NEW_IMAGE_ALERT), 0);
    }

    /** The photos of the chosen albums still waiting for backup. */
    public int getNewImageCount() {
        BackupProcessInfo info = facade.getProcessInfo();
        return info == null ? 0 : info.remainCount;
    }

    public void clearNewImageAlert() {
        getPreferences().edit().putInt(PreferenceUtil.getUserKey(KEY_NEW_IMAGE_ALERT), getNewImageCount()).apply();
    }

    public boolean isWifiConnected() {
        return NetworkChecker.isWifiConnected(facade.context);
    }

    /** The photos the run collected. */
    public int getCollectedCount() {
        return task.getStats().getTotalCount();
    }

    /** When the backup last finished a run; 0 when it never did. */
    public long getLastBackupTime() {
        return getPreferences().getLong(PreferenceUtil.getUserKey(AlbumObserver.KEY_LAST_BACKUP_TIME), 0);
    }

    public int getTotalCount() {
        return task.getStats().getTotalCount();
    }

    public int getSuccessCount() {
        return task.getStats().getSuccessCount();
    }

    public int getFailedCount() {
        return task.getStats().getFailCount();
    }

    /**
     * The photos found already in the cloud; the backup counts those as backed up without telling
     * them apart, so there are none to show.
     */
    public int getSkipCount() {
        return 0;
    }

    /** Auto backup is on, so the photos taken later are backed up too. */
    public boolean isTpEnabled() {
        return facade.isBackupEnabled();
    }

    public String getCurrentImagePath() {
        return AlbumObserver.of(facade).getCurrentPath();
    }

    /** A run is under way: scanning, backing up, or waiting for wifi or battery. */
    public boolean isStarted() {
        int status = facade.getBackupStatus();
        return status == 2 || status == 3 || status == 4 || status == 7;
    }

    /** The run ended on a failed task, for another reason than the cloud space. */
    public boolean isCanceled() {
        BackupProcessInfo info = facade.getProcessInfo();
        return info != null && info.backupStatus == 9 && getAbortCode() == 0;
    }

    /** 1 when the run stopped because the cloud space is used up, else 0. */
    public int getAbortCode() {
        BackupProcessInfo info = facade.getProcessInfo();
        if (info == null) {
            return 0;
        }
        return facade.getErrorCode() != -1 || VipUploadDialog.isVipErrorCode(info.taskErrorCode) ? 1 : 0;
    }

    private SharedPreferences getPreferences() {
        return VelneliaApplication.getInstance().getPreferences();
    }
}
