package com.qq.qcloud.plugin.albumbackup.state;

import album.backup.AlbumBackupFacade;

/**
 * The album backup's state as the album screens read it (4 while a backup runs).
 */
public class BackupStateMonitor {
    public final AlbumBackupFacade facade;

    public BackupStateMonitor(AlbumBackupFacade facade) {
        this.facade = facade;
    }

    public int getState() {
        return facade.getBackupStatus();
    }

    /** A backup is running (state 4). */
    public boolean isWorking() {
        return getState() == 4;
    }
}
