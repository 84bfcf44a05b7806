package com.qq.qcloud.widget;

/**
 * What a screen does with the buttons of a DownloadFileControlView: stop the download, start it
 * again, or open the downloaded file.
 */
public interface DownloadControlListener {
    void onCancel();

    void onRestartDownload();

    void onOpenFile();
}
