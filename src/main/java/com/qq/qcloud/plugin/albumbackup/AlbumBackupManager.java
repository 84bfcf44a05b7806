package com.qq.qcloud.plugin.albumbackup;

import album.backup.AlbumBackupFacade;

import com.qq.qcloud.plugin.albumbackup.config.BackupConfig;
import com.qq.qcloud.plugin.albumbackup.state.BackupStateMonitor;

/**
 * The album backup as the album screens use it: its settings and its state, both over the
 * plugin's backup facade.
 */
public class AlbumBackupManager {
    public final AlbumBackupFacade facade;
    public final BackupConfig config;
    public final BackupStateMonitor stateMonitor;

    public AlbumBackupManager(AlbumBackupFacade facade) {
        this.facade = facade;
        this.config = new BackupConfig(facade);
        this.stateMonitor = new BackupStateMonitor(facade);
    }

    public BackupConfig getConfig() {
        return config;
    }

    public BackupStateMonitor getStateMonitor() {
        return stateMonitor;
    }
}
