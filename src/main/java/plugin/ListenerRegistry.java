/*
 * One process-wide list of the monitor plugins' listeners; getListeners returns the live list
 * itself, not a copy.
 */
package plugin;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the monitor's plugins.
 */
public class ListenerRegistry {
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();

    /**
     * Copy-on-write, so callers iterating it see a stable snapshot while other threads add or
     * remove.
     */
    public final List<IBaseListener> listeners = new CopyOnWriteArrayList<IBaseListener>();

    public List<IBaseListener> getListeners() {
        return listeners;
    }
}
