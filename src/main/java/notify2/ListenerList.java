package notify2;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 可以接收通知
 */
public class ListenerList implements Notifier {
    /**
     * Read once per notify into tempClear so a concurrent change cannot alter the clear decision
     * midway through a dispatch.
     */
    public volatile boolean clearOnNotify = true;
    public final List<Listener> listeners = new ArrayList<Listener>();
    public boolean notified = false;
    public boolean notifiedValue = false;

    public ListenerList() {
    }

    public ListenerList(boolean clearOnNotify) {
        this.clearOnNotify = clearOnNotify;
    }

    @Override
    public void onNotify(boolean result) {

        synchronized (listeners) {
            // Only the first notify is delivered; later results are ignored, so notifiedValue never
            // changes after the first call.
            if (notified) {
                return;
            }
            notified = true;
            notifiedValue = result;

            boolean tempClear = clearOnNotify;
            // A listener added during dispatch finds notified set and is called at once, not added.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onNotify(result);
            }

            if (tempClear) {
                listeners.clear();
            }
        }
    }

    /**
     * This locks on listeners, the same lock as onNotify, so it excludes a concurrent onNotify
     * dispatch.
     */
    public void addListener(Listener listener) {

        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            // Late subscribers get the stored result at once instead of being queued, since no further
            // notify will arrive.
            if (notified) {
                listener.onNotify(notifiedValue);
            } else {
                // Duplicate listeners are skipped so each is called at most once per notify.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }
}
