// Stand-in for the carrier SDK's network state monitor: it keeps its listeners; no change is reported on this host.
package talvarix.internal;

import java.util.ArrayList;
import java.util.List;

public final class NetworkStateMonitor {
    private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();

    public final Object lock = new Object();
    public final Object listenerLock = this.lock;
    public final List<Object> listeners = new ArrayList<>();

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    public interface ChangeListener {
        void onChanged();
    }
}
