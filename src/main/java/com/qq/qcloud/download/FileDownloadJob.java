/*
 * Runs one HTTP download as a job on an executor. JobStarter binds a pool, then restart() marks
 * the job alive and queues run() there. run() streams the response body into the request's
 * destination file and reports the bytes so far to each listener. On an IOException or a cancel it
 * deletes the file, and in every case it clears alive at the end. Listeners hear onFinished only
 * when the job was not cancelled.
 */
package com.qq.qcloud.download;

import com.velnelia.sdk.job.Job;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Downloads one file by its URL, with the cookie the server asked for, into the place its
 * request names; the listeners hear the progress and the end. A cancelled job stops between two
 * reads and keeps no partial file; restart runs it again from the start.
 */
public class FileDownloadJob extends Job implements Runnable {
    private final long id;
    private final DownloadRequestInfo info;
    private final List<Job.JobListener> listeners = new CopyOnWriteArrayList<Job.JobListener>();
    private Executor executor;
    /**
     * Volatile, so a cancel() from another thread is seen by the read loop, and the reset of alive
     * is seen by restart().
     */
    private volatile boolean alive;
    private volatile boolean cancelled;

    public FileDownloadJob(long id, DownloadRequestInfo info) {
        this.id = id;
        this.info = info;
    }

    public long getId() {
        return id;
    }

    public void bindThreadPool(Executor executor) {
        this.executor = executor;
    }

    public void addListener(Job.JobListener listener) {
        listeners.add(listener);
    }

    public DownloadRequestInfo getDownloadJobContext() {
        return info;
    }

    public boolean isAlive() {
        return alive;
    }

    /** Marks the job as running before it is handed to its pool. */
    void markStarted() {
        // cancelled is cleared first, so a job cancelled before runs in full when restarted.
        cancelled = false;
        alive = true;
    }

    public void cancel() {
        cancelled = true;
    }

    public void restart() {
        // The alive check keeps a running job from being queued twice; without a bound pool,
        // restart does nothing.
        if (executor != null && !alive) {
            markStarted();
            executor.execute(this);
        }
    }

    @Override
    public void run() {
        File dest = new File(info.getDestFilePath());
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            if (info.getCookieName() != null && info.getCookieValue() != null) {
                connection.setRequestProperty("Cookie", info.getCookieName() + "=" + info.getCookieValue());
            }
            // A size known from the request wins; otherwise the response's Content-Length is used,
            // which is -1 when the server sends none, so listeners may then get a negative total.
            long total = info.getTotalSize() > 0 ? info.getTotalSize() : connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int n;
                // Cancellation is checked before each 16 KB read, so a cancel takes effect within
                // one read.
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    for (Job.JobListener listener : listeners) {
                        listener.onProgress(this, done, total);
                    }
                }
                // A loop ended by a cancel counts as a failure, so the partial file is deleted
                // below.
                success = !cancelled;
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            success = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (!success) {
                dest.delete();
            }
            // Cleared in finally, so restart() works again even after the download failed.
            alive = false;
        }
        // A cancelled job ends without onFinished, whether or not the file was complete.
        if (!cancelled) {
            for (Job.JobListener listener : listeners) {
                listener.onFinished(this, success);
            }
        }
    }
}
