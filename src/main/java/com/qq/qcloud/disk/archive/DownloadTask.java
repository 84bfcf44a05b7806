/*
 * Runs on its own thread once started: it opens an HTTP connection to the entry's URL and copies
 * the stream into dstFile in 8192-byte chunks. After each chunk it sends the activity's handler
 * the running byte count. The download counts as good only if it was not cancelled and the file's
 * length equals the entry's size; otherwise the file is deleted. The end message is sent after
 * every run, and only a run that was not cancelled posts the file's opening or a failure toast.
 */
package com.qq.qcloud.disk.archive;

import android.os.Handler;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.ToastBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.LoggerFactory;

/**
 * Downloads one entry of a cloud archive into its local file, telling the list the bytes received
 * (message 6) and the end (message 7); the file opens once whole. A cancelled or failed download
 * leaves no file behind.
 */
class DownloadTask extends Thread {
    private static final int MSG_DOWNLOAD_PROGRESS_CHANGED = 6;
    private static final int MSG_DOWNLOAD_END = 7;

    private final ArchiveListActivity activity;
    private final ArchiveItem item;
    private final File dstFile;
    private volatile boolean cancelled;

    DownloadTask(ArchiveListActivity activity, ArchiveItem item, File dstFile) {
        super("ArchiveDownloadTask");
        this.activity = activity;
        this.item = item;
        this.dstFile = dstFile;
    }

    public void cancel() {
        cancelled = true;
        // The read loop checks the flag before each read, so copying stops at the next chunk.
        interrupt();
    }

    @Override
    public void run() {
        final Handler handler = activity.handler;
        boolean ok = false;
        HttpURLConnection conn = null;
        try {
            String url = item.getUrl();
            // A null or empty URL opens nothing; ok stays false, so the run ends as a failure with
            // a toast.
            if (url != null && url.length() > 0) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(dstFile);
                try {
                    byte[] buf = new byte[8192];
                    int received = 0;
                    int n;
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        received += n;
                        // arg1 is the running total, not the chunk size: three full chunks give
                        // 24576.
                        handler.obtainMessage(MSG_DOWNLOAD_PROGRESS_CHANGED, received, 0).sendToTarget();
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A short or overlong file fails, e.g. 10000 bytes written for an entry of size
                // 12000.
                ok = !cancelled && dstFile.length() == item.getSize();
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("DownloadTask").warn("download " + item.getName() + " failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Removes a partial file left by a cancel, an exception or a size mismatch.
        if (!ok) {
            dstFile.delete();
        }
        // Sent whether the run succeeded, failed or was cancelled.
        handler.sendEmptyMessage(MSG_DOWNLOAD_END);
        if (cancelled) {
            return;
        }
        final boolean done = ok;
        // Posted to the handler so openFile or the toast runs on that handler's thread rather than
        // on this one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    activity.openFile(dstFile.getAbsolutePath());
                } else {
                    new ToastBuilder(activity).setMessage(activity.getString(R.string.offline_failed)).show(0);
                }
            }
        });
    }
}
