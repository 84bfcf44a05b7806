package com.qq.qcloud.plugin.albumbackup.activity;

/**
 * Refreshes the album backup screen on its UI thread after a backup setting changed, so the
 * battery condition it shows follows the setting.
 */
public class SettingChangedRunnable extends RefreshUiRunnable {

    public SettingChangedRunnable(AlbumBackupActivity activity) {
        super(activity);
    }
}
