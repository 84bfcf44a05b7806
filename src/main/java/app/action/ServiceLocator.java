/*
 * A process-wide registry that hands out ProgressListener objects by name, tied to an active uid.
 * init stores the uid and registers the factories. getService returns null until a non-zero uid is
 * set. reset zeroes the uid, calls execute on each factory and empties the map.
 */
package app.action;

import app.memcache.MemoryCache2;

import java.util.HashMap;

public class ServiceLocator {
    /**
     * Static, so it is shared by all callers. registerServices fills it and releaseServices
     * empties it.
     */
    public static final HashMap<String, JobBuilder> factories = new HashMap<>();
    public static volatile ServiceLocator instance;

    public volatile long activeUid;

    /**
     * Double-checked locking. Because instance is volatile, a thread that sees it non-null also
     * sees a fully built object.
     */
    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    public ProgressListener getService(String key) {
        // Zero means no user is active, either before init or after reset. For example,
        // getService("content_service") returns null until init is called with a non-zero uid.
        if (activeUid == 0) {
            return null;
        }
        JobBuilder factory = factories.get(key);
        if (factory != null) {
            // Passes the current uid to the factory. An unregistered key falls through and returns
            // null.
            return factory.createJobWithId(activeUid);
        }
        return null;
    }

    public void init(long uid) {
        activeUid = uid;
        registerServices();
    }

    public void reset() {
        activeUid = 0;
        releaseServices();
    }

    //向Map列表中存放键值对数据，后续用于按key取出对应的服务实例
    public final void registerServices() {
        // Calling init again replaces the factory under the same key, because HashMap.put
        // overwrites the existing entry.
        factories.put("content_service", new JobBuilder() {
            @Override
            public ProgressListener createJob() {
                return new MemoryCache2();
            }
        });
    }

    //释放已注册的服务并清空
    public final void releaseServices() {
        // Each factory's execute runs before the map is cleared. After that, every key returns
        // null until registerServices runs again.
        for (JobBuilder value : factories.values()) {
            value.execute();
        }
        factories.clear();
    }
}
