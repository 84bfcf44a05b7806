package talvarix.internal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's managers, one per class: the first get creates the manager with its no-argument
 * constructor (an interface gets its implementation, or null when none runs here, such as the
 * carrier service's IPC client) and every later get returns the same one.
 */
public final class ServiceLocator {
    private static final ConcurrentHashMap<Class<?>, Object> MANAGERS = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object manager = MANAGERS.get(type);
        if (manager == null) {
            synchronized (MANAGERS) {
                manager = MANAGERS.get(type);
                if (manager == null) {
                    try {
                        manager = implementationOf(type);
                        if (manager == null && type.isInterface()) {
                            return null;
                        }
                        if (manager == null) {
                            java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
                            c.setAccessible(true);
                            manager = c.newInstance();
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("no manager for " + type.getName(), e);
                    }
                    MANAGERS.put(type, manager);
                }
            }
        }
        return (T) manager;
    }

    /** The implementation of a manager that is an interface, or null for a class. */
    private static Object implementationOf(Class<?> type) {
        if (type == UrlBridge.class) {
            return new JsBridge2();
        }
        // The card and SIM managers stand once the SDK is set up (TalvaRixCore.init).
        if (type == dualsim.common.IKingCardInterface.class) {
            return AppContext.getContext() == null ? null : EventBus.getInstance();
        }
        if (type == dualsim.common.ISimInterface.class) {
            return AppContext.getContext() == null ? null : SimManager.getInstance();
        }
        if (type == RequestExecutor.class) {
            return ThreadPoolManager.getInstance();
        }
        if (type == SharkControl.class) {
            return new IpcClient();
        }
        if (type == PrefsBackend.class) {
            return get(PreferenceService.class).getPrefs();
        }
        return null;
    }
}
