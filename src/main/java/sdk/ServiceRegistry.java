package sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds a service interface to its implementation class and hands out one instance of each: the
 * instance is made on first request and passed through attachContext, whose answer is what callers
 * get (null while the registry has no context yet, in which case nothing is kept).
 */
public abstract class ServiceRegistry {
    private final Map<Class<?>, Class<?>> bindings = new ConcurrentHashMap<Class<?>, Class<?>>();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    public <T> void bind(Class<T> serviceType, Class<?> serviceImplType) {
        bindings.put(serviceType, serviceImplType);
        services.remove(serviceType);
    }

    public <T> T obtain(Class<T> serviceType) {
        Object service = services.get(serviceType);
        if (service == null) {
            Class<?> implType = bindings.get(serviceType);
            if (implType == null) {
                return null;
            }
            try {
                service = attachContext(serviceType, implType.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                return null;
            }
            if (service == null) {
                return null;
            }
            services.put(serviceType, service);
        }
        return serviceType.cast(service);
    }

    /** The bound service types, each with its implementation type. */
    public Map<Class<?>, Class<?>> registry() {
        return bindings;
    }

    public abstract Object attachContext(Class<?> serviceType, Object service);
}
