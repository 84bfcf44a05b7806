/*
 * First stage of a two-step library download: it watches the zip download and forwards its
 * progress to the caller. On success it enqueues a second download for the text file named
 * txtName, whose listener is a SoTxtDownloadCallback holding this instance and the zip path. That
 * second listener reads these final fields later to report progress and to install the libraries.
 * Both stages report under the same name, and a failure or removal in either stage reaches the
 * caller as onError.
 */
package com.qq.qcloud.helper;

import android.content.Context;

import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;
import download.DownloadStatusHelper;
import download.DownloadManager2;

import java.util.List;

public class SoZipDownloadCallback implements DownloadListener2 {
    /**
     * May be null, so every notification below is guarded.
     */
    public final SoLibraryHelper.SoLoadCallback callback;
    public final String name;
    /**
     * Concatenated directly with txtName to form the first argument of the second request, so any
     * separator must already be part of this prefix.
     */
    public final String archPrefix;
    public final String txtName;
    public final String tempDir;
    public final Context context;
    /**
     * Raw list of library names, passed unchanged through the second stage to installSo.
     */
    public final List soNames;
    public final String prefKey;
    public final int version;

    public SoZipDownloadCallback(SoLibraryHelper.SoLoadCallback callback,
                                  String name, String archPrefix, String txtName,
                                  String tempDir, Context context, List soNames,
                                  String prefKey, int version) {
        this.callback = callback;
        this.name = name;
        this.archPrefix = archPrefix;
        this.txtName = txtName;
        this.tempDir = tempDir;
        this.context = context;
        this.soNames = soNames;
        this.prefKey = prefKey;
        this.version = version;
    }

    @Override
    public void onProgress(DownloadRequest request, long total, float progress, long speed,
                           long downloadSize, long cost) {
        if (callback != null) {
            callback.onProgress(name, total, progress * 100f);
        }
    }

    @Override
    public void onFinish(DownloadRequest request, boolean success, DownloadResponse response) {
        if (success) {
            final String zipFilePath = response.getPath();

            // The text download is chained here rather than started in parallel, so it begins only
            // after the zip exists and its path is known.
            DownloadRequest request2 = DownloadStatusHelper.createRequest(archPrefix + txtName, null, tempDir,
                    txtName, false, new SoTxtDownloadCallback(this, zipFilePath));
            DownloadManager2.getInstance().enqueue(request2, false);
        } else if (callback != null) {
            // A failed zip download ends the process here; the text file is never requested.
            callback.onError(name, "");
        }
    }

    @Override
    public void onRemoved(DownloadRequest request) {
        // Removal from the download queue is treated the same as a failed download.
        if (callback != null) {
            callback.onError(name, "");
        }
    }

}
