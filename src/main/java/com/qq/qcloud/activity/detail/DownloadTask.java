package com.qq.qcloud.activity.detail;

import java.util.Collections;

/** Copies the downloaded file into the folder the user chose to save it to, off the UI thread. */
final class DownloadTask implements Runnable {

    private final SaveToDiskFragment fragment;
    private final String path;

    DownloadTask(SaveToDiskFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        SaveToDiskFragment.saveFiles(fragment, fragment.dstDir, Collections.singletonList(path));
    }
}
