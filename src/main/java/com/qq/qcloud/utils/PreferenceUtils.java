package com.qq.qcloud.utils;

import com.qq.qcloud.VelneliaApplication;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;

/**
 * The settings the older album backup screens read: the user's one-time flags (kept by
 * PreferenceUtil) and the backup filter, bit 0 photos and bit 1 videos (kept by the album backup).
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * True until the flag is cleared for this user.
     */
    public static boolean getFlag(String key) {
        return PreferenceUtil.getUserFlagTrue(key);
    }

    public static void setFlag(String key, boolean value) {
        PreferenceUtil.setUserFlag(key, value);
    }

    /**
     * 0 while album backup has not started.
     */
    public static long getBackupFilter() {
        AlbumBackupFacade facade = facade();
        if (facade == null) {
            return 0L;
        }
        return (facade.isFilterPhoto() ? 1L : 0L) | (facade.isFilterVideo() ? 2L : 0L);
    }

    public static void setBackupFilter(long filter) {
        AlbumBackupFacade facade = facade();
        if (facade != null) {
            new com.qq.qcloud.plugin.albumbackup.config.BackupConfig(facade).setFilter(filter);
        }
    }

    private static AlbumBackupFacade facade() {
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getPlayerInstance();
        return context == null ? null : context.getBackupFacade();
    }
}
