package com.qq.qcloud.plugin.backup.album;

import album.backup.AlbumBackupFacade;

import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;

/**
 * The album backup as the transfer notification sees it: its state, whether it runs or waits,
 * and start and pause, all read from and handed to the backup facade.
 */
public class AlbumBackupTask {
    public final AlbumBackupFacade facade;

    public AlbumBackupTask(AlbumBackupFacade facade) {
        this.facade = facade;
    }

    /**
     * The facade's backup status (1 when backup is off).
     */
    public int getState() {
        return facade.getBackupStatus();
    }

    public boolean isEnabled() {
        return facade.isBackupEnabled();
    }

    public boolean isIdle() {
        return !facade.isBackupActive();
    }

    public boolean hasPendingPhotos() {
        return facade.isFilterPhoto() && remainCount() > 0;
    }

    public boolean hasPendingVideos() {
        return facade.isFilterVideo() && remainCount() > 0;
    }

    /**
     * Starts the backup of the selected albums; forceUpload lets it run on a network that the
     * settings would wait out.
     */
    public void start(boolean forceUpload, boolean userAction) {
        facade.startBackupTask(forceUpload);
    }

    public void start() {
        start(false, true);
    }

    public void pause() {
        facade.stopBackup();
    }

    private int remainCount() {
        BackupProcessInfo info = facade.processInfo;
        return info == null ? 0 : info.remainCount;
    }
}
