/*
 * Keeps one lazily created, process-wide registry of NetEventListener objects; notifyListeners
 * calls onMetaChanged on each listener in the order it was added, and a listener added twice is
 * called twice.
 */
package app.callback;

import java.util.LinkedList;
import java.util.List;

public class CallbackRegistry {
    public static CallbackRegistry instance;
    public List<NetEventListener> listeners = new LinkedList<>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public void notifyListeners() {
        for (NetEventListener listener : listeners) {
            listener.onMetaChanged();
        }
    }

    public void addListener(NetEventListener listener) {
        listeners.add(listener);
    }
}
