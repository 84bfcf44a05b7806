package com.qq.qcloud.plugin.backup;

import album.backup.AlbumBackupPluginContext;

import com.qq.qcloud.plugin.backup.album.AlbumBackupTask;

/**
 * The app's backups by type; type 1 is the album backup, run by the album backup plugin.
 */
public class BackupManager {
    private final AlbumBackupPluginContext albumContext;

    public BackupManager(AlbumBackupPluginContext albumContext) {
        this.albumContext = albumContext;
    }

    public AlbumBackupTask getBackupTask(int type) {
        return albumContext == null ? null : albumContext.getAlbumBackupTask();
    }
}
