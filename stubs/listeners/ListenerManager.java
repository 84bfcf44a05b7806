// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; the listeners the app registered for each kind of result.
package listeners;

import com.tencent.rmonitor.base.plugin.listener.IDropFrameListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
    /** A list of listeners of one kind. */
    public static class Listeners<T> {
        public final List<T> listeners = new CopyOnWriteArrayList<>();

        public void add(T listener) {
            listeners.add(listener);
        }

        public List<T> getListeners() {
            return listeners;
        }
    }

    public static final Listeners<IDropFrameListener> dropFrameListeners = new Listeners<>();
}
