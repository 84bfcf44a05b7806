package event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import transferreport.DownloadConfigInfo;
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

    public void send(Object event) {
        post(event);
    }

    public final List<DownloadConfigInfo> syncListeners = new CopyOnWriteArrayList<>();

    public void registerSyncListener(DownloadConfigInfo listener) {
        if (listener != null && !syncListeners.contains(listener)) {
            syncListeners.add(listener);
        }
    }

    /** Hands a finished transfer to every registered sync listener. */
    public void reportTransfer(boolean isDownload, boolean isThumb, TransferResult result) {
        for (DownloadConfigInfo listener : syncListeners) {
            listener.reportTransfer(isDownload, isThumb, result);
        }
    }
}
