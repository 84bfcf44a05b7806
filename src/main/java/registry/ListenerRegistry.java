package registry;

import com.tencent.qmethod.pandoraex.api.StateListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The objects that follow the app's foreground/background state for the privacy monitor.
 */
public class ListenerRegistry {
    public static final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

    public static void register(StateListener listener) {
        listeners.addIfAbsent(listener);
    }
}
