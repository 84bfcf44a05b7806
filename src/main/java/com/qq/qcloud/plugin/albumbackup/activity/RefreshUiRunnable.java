package com.qq.qcloud.plugin.albumbackup.activity;

/**
 * Refreshes the album backup screen on its UI thread after the chosen albums changed.
 */
public class RefreshUiRunnable implements Runnable {
    private final AlbumBackupActivity activity;

    public RefreshUiRunnable(AlbumBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshUi();
    }
}
