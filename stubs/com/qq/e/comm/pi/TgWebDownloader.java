// Stand-in for the ad SDK's host hook that downloads a file for a landing page in the host's own way.
package com.qq.e.comm.pi;

public interface TgWebDownloader {
    /** Starts the download; false when the host does not take it. */
    boolean doDownload(String url, String savePath, String name, String md5, long size, Callback callback);

    interface Callback {
        void onSuccess();
    }
}
