package com.qq.qcloud.plugin.albumbackup.view;

/**
 * Told when the play button is tapped to start or to pause the backup.
 */
public interface PlayListener {
    void onPlay();

    void onPause();
}
