package sync;

import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The list adapters alive in the process. They are held weakly, so a registered adapter is dropped
 * once its screen lets it go.
 */
public class AdapterRegistry {
    public static final AdapterRegistry INSTANCE = new AdapterRegistry();

    public final Map<BaseAdapter, Boolean> adapters = Collections.synchronizedMap(new WeakHashMap<BaseAdapter, Boolean>());

    public static AdapterRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BaseAdapter adapter) {
        adapters.put(adapter, Boolean.TRUE);
    }
}
