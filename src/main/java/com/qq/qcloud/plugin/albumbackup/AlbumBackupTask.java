package com.qq.qcloud.plugin.albumbackup;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.Plugin;
import com.qq.qcloud.plugin.albumbackup.config.AlbumSelector;
import com.qq.qcloud.plugin.albumbackup.monitor.AlbumObserver;
import com.qq.qcloud.plugin.albumbackup.monitor.BatteryMonitor;
import com.qq.qcloud.plugin.albumbackup.state.BackupStateMonitor;
import com.qq.qcloud.plugin.albumbackup.stats.AlbumBackupStats;

import app.collect.NetworkChecker;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;

/**
 * The album backup plugin's running task: the app's album backup (its facade) with the counts of
 * the backup run.
 */
public class AlbumBackupTask extends com.qq.qcloud.plugin.backup.album.AlbumBackupTask implements Plugin {

    private BatteryMonitor batteryMonitor;

    public AlbumBackupTask(AlbumBackupFacade facade) {
        super(facade);
    }

    /** The app's album backup as a task; null while the album backup plugin is not started. */
    public static AlbumBackupTask current() {
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getAlbumBackupPluginContext();
        if (context == null || context.getBackupFacade() == null) {
            return null;
        }
        return new AlbumBackupTask(context.getBackupFacade());
    }

    /** Opens the album backup screen. */
    @Override
    public void launch() {
        VelneliaApplication.getInstance().getFeatureManager().getPlugin(1).launch();
    }

    @Override
    public Plugin getTask() {
        return this;
    }

    /** The state and counts of the backup run. */
    public AlbumBackupStats getStats() {
        return new AlbumBackupStats(getState(), facade.getProcessInfo());
    }

    /** The backup run as the album backup screen drives it. */
    public com.qq.qcloud.plugin.albumbackup.task.AlbumBackupStats getTaskManager() {
        return new com.qq.qcloud.plugin.albumbackup.task.AlbumBackupStats(this);
    }

    public AlbumSelector getAlbumSelector() {
        return new AlbumSelector(facade);
    }

    public AlbumObserver getAlbumObserver() {
        return AlbumObserver.of(facade);
    }

    /** The one battery watch of the task, which its screen and its stats share. */
    public synchronized BatteryMonitor getBatteryMonitor() {
        if (batteryMonitor == null) {
            batteryMonitor = new BatteryMonitor(facade.context);
        }
        return batteryMonitor;
    }

    /** The backup's network condition holds: wifi is connected, or the setting lets it go without wifi. */
    public boolean hasWifi() {
        return !facade.isBackupOnWifi() || NetworkChecker.isWifiConnected(facade.context);
    }

    /** The battery lets the backup go on: it does not pause on low battery, or the battery is not low. */
    public boolean isBatteryEnough() {
        return !facade.isAutoPauseOnLowBattery() || !com.qq.qcloud.utils.ShareTypeUtil.getInstance(facade.context).isBatteryLow();
    }

    /** Whether the backup is working now. */
    public BackupStateMonitor getTpStatus() {
        return new BackupStateMonitor(facade);
    }
}
