/*
 * Second stage of a two-step library download: it listens to the text-file download that
 * SoZipDownloadCallback starts once the zip has arrived. When that download succeeds, it passes
 * both file paths and the outer callback's settings to SoLibraryHelper.installSo. Failure or
 * removal reports an error instead.
 */
package com.qq.qcloud.helper;

import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;

public class SoTxtDownloadCallback implements DownloadListener2 {

    public final SoZipDownloadCallback outer;
    /**
     * Local path of the zip from the first stage, captured so installation can receive both files
     * together.
     */
    public final String zipPath;

    public SoTxtDownloadCallback(SoZipDownloadCallback outer, String zipPath) {
        this.outer = outer;
        this.zipPath = zipPath;
    }

    @Override
    public void onProgress(DownloadRequest request, long total, float progress, long speed,
                           long downloadSize, long cost) {
        if (outer.callback != null) {
            // Progress is multiplied by 100 before forwarding, so 0.25 is reported as 25.
            outer.callback.onProgress(outer.name, total, progress * 100f);
        }
    }

    @Override
    public void onFinish(DownloadRequest request, boolean success, DownloadResponse response) {
        if (success) {
            final String txtFilePath = response.getPath();
            // Installation starts only after both the zip and the text download have succeeded.
            SoLibraryHelper.installSo(outer.context, outer.name, outer.soNames,
                    outer.prefKey, outer.version, outer.callback, zipPath, txtFilePath);
        } else if (outer.callback != null) {
            // Errors carry an empty message, so the callback can only tell which library failed.
            outer.callback.onError(outer.name, "");
        }
    }

    @Override
    public void onRemoved(DownloadRequest request) {
        if (outer.callback != null) {
            outer.callback.onError(outer.name, "");
        }
    }

}
