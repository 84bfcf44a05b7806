// Stand-in for the upgrade SDK's downloader interface: fetches an update package to a file.
package com.tencent.upgrade.download;

import callback.DownloadListener;

public interface Downloader {
    void download(String url, long size, String filePath, String md5, DownloadListener listener);
}
