package com.qq.qcloud.widget;

/**
 * What a screen does with the buttons of a DownloadFileControlView: stop the download, start it
 * again, or open the downloaded file.
 */
public interface DownloadControlListener {
    default void onCancel() {
        onCancelDownload();
    }

    default void onRestartDownload() {
        onStartDownload();
    }

    default void onOpenFile() {
    }

    /** The names a screen written against cancel, start and pause gets the clicks under. */
    default void onCancelDownload() {
    }

    default void onStartDownload() {
    }

    default void onPauseDownload() {
    }
}
