package com.qq.qcloud.plugin.albumbackup.config;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.albumbackup.AlbumBackupManager;

import java.util.ArrayList;
import java.util.List;

import album.backup.AlbumBackupFacade;
import app.picker.MediaStoreHelper;

/**
 * Checks the album backup before the album picker shows: whether its start bar is needed, and
 * that the albums it keeps still exist.
 */
public class BackupChecker {
    public final AlbumBackupManager manager;

    public BackupChecker(AlbumBackupManager manager) {
        this.manager = manager;
    }

    /**
     * The start bar shows until backup is turned on.
     */
    public boolean shouldShowBottomBar() {
        return !manager.getConfig().isAutoBackup();
    }

    /**
     * Drops the kept albums that the media store no longer has; with restart, backup then starts
     * again with what is left.
     */
    public void check(boolean restart) {
        AlbumBackupFacade facade = manager.facade;
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        List<String> kept = new ArrayList<>();
        boolean changed = false;
        for (String album : facade.getAlbumPaths()) {
            if (!TextUtils.isEmpty(album) && TextUtils.isDigitsOnly(album)
                    && MediaStoreHelper.bucketExists(resolver, Long.parseLong(album))) {
                kept.add(album);
            } else {
                changed = true;
            }
        }
        if (changed) {
            facade.setCollectAlbums(kept.iterator());
        }
        if (restart && facade.isBackupEnabled()) {
            facade.restartBackup();
        }
    }
}
