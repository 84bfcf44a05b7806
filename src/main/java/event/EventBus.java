package event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.qq.qcloud.lite.TransferCounter;

import transferreport.DownloadConfigInfo;
import transferreport.TransferReportCallback;
import transferreport.TransferResult;

/**
 * The app's event bus (vapor.event.EventBus) under the name this package's callers import; every instance
 * shares one center.
 */
public class EventBus extends vapor.event.EventBus {
    private static final EventBus instance = new EventBus();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return instance;
    }

    /** A listener of uploads registered here hears the upload queue too (as the offline listener does). */
    @Override
    public boolean register(Object receiver) {
        if (receiver instanceof upload.UploadEvents.UploadListener2) {
            transfer.BackgroundTaskManager.getInstance().addUploadListener((upload.UploadEvents.UploadListener2) receiver);
        }
        return super.register(receiver);
    }

    public void send(Object event) {
        post(event);
    }

    public final List<DownloadConfigInfo> syncListeners = new CopyOnWriteArrayList<>();

    public void registerSyncListener(DownloadConfigInfo listener) {
        if (listener != null && !syncListeners.contains(listener)) {
            syncListeners.add(listener);
        }
    }

    /** Counts the transfers by state for the task bar. */
    public volatile TransferCounter transferCounter;

    public void setTransferCounter(TransferCounter counter) {
        transferCounter = counter;
    }

    /** Asked, when an upload ends, to fill the parameters of its report. */
    public final List<TransferReportCallback> reportCallbacks = new CopyOnWriteArrayList<>();

    public void registerEventListener(TransferReportCallback callback) {
        if (callback != null && !reportCallbacks.contains(callback)) {
            reportCallbacks.add(callback);
        }
    }

    /** Hands a finished transfer to every registered sync listener. */
    public void reportTransfer(boolean isDownload, boolean isThumb, TransferResult result) {
        for (DownloadConfigInfo listener : syncListeners) {
            listener.reportTransfer(isDownload, isThumb, result);
        }
    }
}
