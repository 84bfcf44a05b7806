package app.resource;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import download.DownloadError;
import download.ResourceDownloader;
import media.model.MediaItem;

/**
 * Downloads the resources of an ad; subclasses choose which ones and in what order. Each batch
 * waits for all its downloads, or for the timeout, after which timedOut stays set.
 */
public abstract class BaseDownloadTask {

    /** What a task downloads and whom it tells. */
    public static class TaskConfig {
        public List<MediaItem> resource;
        public TaskCallback callback;
        public TaskListener listener;
        public boolean downloadAll;
        public long timeoutMillis;
    }

    /** Hears how the task as a whole gets on. */
    public interface TaskCallback {
        void onNoResource(int stage, boolean necessary);

        void onNecessarySrcCompleted();

        void onOptionalSrcStarted();

        void onAllSrcCompleted();
    }

    /** Hears about each single resource. */
    public interface TaskListener {
        void onSingleSrcStarted(boolean isNecessary, int duration);

        void onSingleSrcCompleted(boolean isNecessary, int duration);

        void onSingleSrcFailed(DownloadError error, boolean isNecessary, int duration);
    }

    public final List<MediaItem> resource;
    public final TaskCallback callback;
    public final TaskListener listener;
    public final boolean downloadAll;
    public final long timeoutMillis;
    public final AtomicBoolean timedOut = new AtomicBoolean(false);

    public BaseDownloadTask(TaskConfig config) {
        resource = config.resource;
        callback = config.callback;
        listener = config.listener;
        downloadAll = config.downloadAll;
        timeoutMillis = config.timeoutMillis;
    }

    public abstract void doDownload();

    public abstract int getType();

    /**
     * Starts every download of the list and waits until each has ended; a timeout sets timedOut.
     */
    public void downloadResources(List<MediaItem> items, boolean isNecessary) {
        CountDownLatch latch = new CountDownLatch(items.size());
        for (MediaItem item : items) {
            ResourceDownloader.download(item.getUrl(), new CompensationDownloadCallback(item, latch, listener, isNecessary));
        }
        try {
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                timedOut.set(true);
            }
        } catch (InterruptedException e) {
            timedOut.set(true);
            Thread.currentThread().interrupt();
        }
    }
}
