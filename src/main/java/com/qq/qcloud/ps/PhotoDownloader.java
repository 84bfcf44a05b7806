/*
 * Loads photos for the viewer in one of two ways: it decodes a device file with a preview loader,
 * or it fetches a url on a two-thread pool into a ".part" file that is renamed into the download
 * folder under the photo's id and then decoded. The downloads map, keyed by photo id, holds each
 * running task's future; it blocks duplicate requests. Cancelling removes the entry, so a task
 * that finishes and finds its id gone reports nothing. Progress and failures are posted to the
 * main thread, while successes arrive through the loader's decode.
 */
package com.qq.qcloud.ps;

import android.os.Handler;
import android.os.Looper;

import com.qq.qcloud.disk.image.ImageSize;
import com.qq.qcloud.ps.view.PreviewLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.LoggerFactory;

/**
 * Loads the photos of the viewer: decodes the ones on the device with the preview loader, and
 * downloads the others into the account's download folder first. Progress and results reach the
 * listeners on the main thread.
 */
public class PhotoDownloader {

    /** The network did not answer in time. */
    public static final int ERROR_TIMEOUT = -10004;
    /** The network failed. */
    public static final int ERROR_NETWORK = -10003;
    /** The file could not be written or decoded. */
    public static final int ERROR_FILE = -1;

    private final long userId;
    private final String downloadDir;
    private final DownloadStateListener stateListener;
    private final PreviewLoader loader;
    /**
     * Two worker threads, so at most two photos download at once and later requests wait in the
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<Long, Future<?>> downloads = new ConcurrentHashMap<Long, Future<?>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PhotoDownloader(long userId, String downloadDir, DownloadStateListener stateListener, PreviewLoader loader) {
        this.userId = userId;
        this.downloadDir = downloadDir;
        this.stateListener = stateListener;
        this.loader = loader;
    }

    /** Decodes the photo's file on the device. */
    public void loadLocal(long id, String path, Object holder, PhotoLoadCallback callback) {
        loader.decode(id, path, holder, callback);
    }

    /** Decodes the photo's file on the device with the given loader. */
    public void decodeLocal(long id, String path, Object holder, PreviewLoader previewLoader, PhotoLoadCallback callback) {
        previewLoader.decode(id, path, holder, callback);
    }

    /**
     * Downloads the photo from url into the download folder and decodes it; a photo already
     * downloading is not asked for twice. size is its size in bytes as the server gave it.
     */
    public void download(final long id, String key, final String url, final String size, String totalSize,
            ImageSize imageSize, final Object holder, final PhotoLoadCallback callback) {
        if (downloads.containsKey(id)) {
            return;
        }
        // totalSize is preferred over size. A null or unparsable value gives 0, which turns
        // progress off unless the server sends a content length.
        final long expected = parseSize(totalSize != null ? totalSize : size);
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(downloadDir, String.valueOf(id));
                int error = fetch(id, url, file, expected, holder);
                // cancel removes the id while the task runs, so a missing entry means the result
                // is dropped without any callback.
                if (!downloads.containsKey(id)) {
                    return; // cancelled
                }
                downloads.remove(id);
                if (error != 0) {
                    fail(id, holder, callback, error);
                } else {
                    loader.decode(id, file.getPath(), holder, callback);
                }
            }
        });
        downloads.put(id, future);
    }

    public boolean isDownloading(long id) {
        return downloads.containsKey(id);
    }

    public void cancel(long id) {
        Future<?> future = downloads.remove(id);
        if (future != null) {
            future.cancel(true);
        }
    }

    public void cancelAll() {
        for (Long id : downloads.keySet()) {
            cancel(id);
        }
        loader.clear();
    }

    /** 0 when the photo is in the file, else the error. */
    private int fetch(final long id, String url, File file, long expected, final Object holder) {
        HttpURLConnection connection = null;
        // The body goes to a sibling ".part" file and is renamed to the final name only after it
        // has been fully read. The outer finally deletes the part file however the fetch ends;
        // after a successful rename it no longer exists.
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ERROR_NETWORK;
            }
            // A positive server content length wins; otherwise the caller's expected size is used,
            // so content length -1 with an expected 2048 gives a total of 2048.
            final long total = connection.getContentLength() > 0 ? connection.getContentLength() : expected;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // cancel(true) interrupts this worker. The loop checks the flag after each
                    // read and stops with ERROR_NETWORK, and the run method then sees the id gone
                    // and stays silent.
                    if (Thread.currentThread().isInterrupted()) {
                        return ERROR_NETWORK;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    // Progress is posted only when the total is known. If each read fills the
                    // 8192-byte buffer, a 20000-byte photo posts at 8192, 16384 and 20000 bytes.
                    if (total > 0) {
                        // done holds the count as it is now, because the posted runnable needs a
                        // final value.
                        final long done = current;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stateListener.onProgress(id, holder, done, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file) ? 0 : ERROR_FILE;
        } catch (SocketTimeoutException e) {
            return ERROR_TIMEOUT;
        } catch (IOException e) {
            LoggerFactory.getLogger("PhotoDownloader").warn("download of photo " + id + " of " + userId + " failed", e);
            return ERROR_NETWORK;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
        }
    }

    private void fail(final long id, final Object holder, final PhotoLoadCallback callback, final int error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(id, holder, error);
            }
        });
    }

    /**
     * Surrounding whitespace is trimmed, so " 2048 " gives 2048, while null, empty or non-numeric
     * text gives 0.
     */
    private static long parseSize(String size) {
        try {
            return size == null ? 0 : Long.parseLong(size.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
