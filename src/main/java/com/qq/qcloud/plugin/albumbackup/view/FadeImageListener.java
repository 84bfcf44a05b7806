package com.qq.qcloud.plugin.albumbackup.view;

/**
 * Told when the album backup's play button is tapped to start or to stop the backup.
 */
public interface FadeImageListener {

    void onStartClick();

    void onStopClick();
}
