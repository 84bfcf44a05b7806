/*
 * Per-item download callback that counts a shared latch down when an item ends. It relays start,
 * completion or failure to a task listener, along with the item's necessary flag and duration.
 * Completion, failure and cancellation each count the latch down once, so a thread waiting on the
 * latch sees every ended item whatever its outcome. Connecting, progress and pause are ignored.
 */
package app.resource;

import java.util.concurrent.CountDownLatch;

import media.model.MediaItem;
import download.DownloadCallback;
import download.DownloadError;
import util.FusionLog;

public class CompensationDownloadCallback implements DownloadCallback {

    /**
     * Optional; when null, the countdown is skipped and only the listener is told.
     */
    public final CountDownLatch latch;

    public final MediaItem srcInfo;

    public final boolean isNecessary;

    public final BaseDownloadTask.TaskListener listener;

    public CompensationDownloadCallback(MediaItem srcInfo, CountDownLatch latch, BaseDownloadTask.TaskListener listener, boolean isNecessary) {
        this.latch = latch;
        this.srcInfo = srcInfo;
        this.listener = listener;
        this.isNecessary = isNecessary;
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected(long length, boolean isNewDownload) {

    }

    @Override
    public void onProgress(long downloadSize, long fileSize, int speed) {

    }

    @Override
    public void onFailed(DownloadError error) {
        FusionLog.error("CompensationResDownloadCallback onSingleSrcFailed: " + error.getErrorMsg());
        // The latch is counted down before the listener runs, so a waiting thread can resume while
        // the listener is still handling this item.
        if (latch != null) {
            latch.countDown();
        }
        if (null != listener) {
            // Integer.MIN_VALUE is passed as the duration when there is no item.
            int duration = srcInfo != null ? srcInfo.getDuration() : Integer.MIN_VALUE;
            listener.onSingleSrcFailed(error, isNecessary, duration);
        }
    }

    @Override
    public void onCanceled() {
        if (latch != null) {
            latch.countDown();
        }
        if (null != listener) {
            int duration = srcInfo != null ? srcInfo.getDuration() : Integer.MIN_VALUE;
            // Cancellation reaches the listener as a failure whose error is null, so the listener
            // cannot tell a cancel from a failure by anything but that null.
            listener.onSingleSrcFailed(null, isNecessary, duration);
        }
    }

    @Override
    public void onCompleted() {
        FusionLog.info("CompensationResDownloadCallback onSingleSrcCompleted: " + (srcInfo != null ? srcInfo.getLabel() : ""));
        if (latch != null) {
            latch.countDown();
        }
        if (null != listener) {
            int duration = srcInfo != null ? srcInfo.getDuration() : Integer.MIN_VALUE;
            listener.onSingleSrcCompleted(isNecessary, duration);
        }
    }

    /**
     * Pausing leaves the latch untouched, so a paused item keeps a waiter blocked until it later
     * completes, fails or is cancelled.
     */
    @Override
    public void onPaused() {

    }

    @Override
    public void onStarted() {
        // Starting only informs the listener; the latch is counted down only when the item ends.
        if (null != listener) {
            int duration = srcInfo != null ? srcInfo.getDuration() : Integer.MIN_VALUE;
            listener.onSingleSrcStarted(isNecessary, duration);
        }
    }
}
