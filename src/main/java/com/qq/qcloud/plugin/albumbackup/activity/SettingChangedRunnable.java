package com.qq.qcloud.plugin.albumbackup.activity;

/**
 * Refreshes the album backup screen on its UI thread after a backup setting changed, so the
 * battery condition it shows follows the setting.
 */
public class SettingChangedRunnable implements Runnable {
    private final AlbumBackupActivity activity;

    public SettingChangedRunnable(AlbumBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshUi();
    }
}
