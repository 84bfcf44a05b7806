// Stand-in for the upgrade SDK's default downloader: a plain HTTP download of the update package on its own thread.
package com.tencent.upgrade.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callback.DownloadListener;
import upgrade.util.Md5Util;

public class DefaultDownloader implements Downloader {

    @Override
    public void download(final String url, final long size, final String filePath, final String md5,
                         final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, size, filePath, listener);
                    if (md5 != null && !Md5Util.checkFileMd5(filePath, md5)) {
                        new File(filePath).delete();
                        throw new IOException("md5 mismatch");
                    }
                    listener.onDownloadFinish(filePath);
                } catch (Exception e) {
                    listener.onDownloadFail(e);
                }
            }
        }, "upgrade-download").start();
    }

    private static void fetch(String url, long size, String filePath, DownloadListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            long total = size > 0 ? size : conn.getContentLength();
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        listener.onDownloadProgress((float) done / total);
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
