/*
 * Binds provider interfaces to implementation classes and indexes their InfoID-annotated methods
 * by id. init must run first. It stores the Context weakly, sets the executor delegate,
 * initialises SdkConfigurator and rebuilds the method index. attachContext uses the stored Context
 * to hand out ContextAware instances wrapped in a dynamic proxy for the requested interface, and
 * returns null while no Context is available.
 */
package gatherer;

import android.content.Context;

import com.tencent.gathererga.core.internal.provider.InfoID;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import core.ContextAware;
import core.InitParams;
import invoke.proxy.GatherInvocationHandler;
import network.SdkConfigurator;
import support.ExecutorHolder;
import app.gather.GatherLog;

public class ServiceRegistry extends sdk.ServiceRegistry {
    /**
     * Single shared registry; the static helpers all delegate to it.
     */
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    /**
     * Maps each InfoID id to the interface and annotated method that serve it. It is filled only
     * by scanAnnotations.
     */
    public static final Map<Integer, MethodEntry> serviceMap = new ConcurrentHashMap<>();

    /**
     * Held weakly; it stays null until init runs and may later be cleared by garbage collection.
     */
    public static WeakReference<Context> contextRef;

    static {
        // Four interface-to-implementation bindings are made at class load, before init is called.
        register(ProcessProvider.class, com.tencent.gathererga.core.internal.provider.a.d_2.class);
        register(MetricProvider.class, com.tencent.gathererga.core.internal.provider.a.e_2.class);
        register(TraceProvider.class, com.tencent.gathererga.core.internal.provider.a.b_2.class);
        register(CounterProvider.class, com.tencent.gathererga.core.internal.provider.a.c_2.class);
    }

    /**
     * Order matters here: scanAnnotations runs last, after the context, executor and SDK config
     * are in place.
     */
    public static void init(InitParams params) {
        contextRef = new WeakReference<Context>(params.getContext());
        ExecutorHolder.getInstance().setDelegate(params.getExecutor());
        SdkConfigurator.instance.init(params);
        scanAnnotations();
    }

    @Deprecated
    public static void scanAnnotations() {
        // Clears the index and then walks every public method of each bound implementation class.
        // It records the interface, method and annotation for each method carrying InfoID. If
        // reading an annotation throws, the error is logged and that method is skipped.
        serviceMap.clear();

        for (Class<?> clazz : INSTANCE.registry().keySet()) {
            Class<?> implClass = INSTANCE.registry().get(clazz);
            Method[] methods = implClass.getMethods();
            for (Method method : methods) {
                InfoID info = null;
                try {
                    info = method.getAnnotation(InfoID.class);
                } catch (Throwable throwable) {
                    GatherLog.errorMessage(throwable.getMessage());
                }
                if (info != null) {
                    // On a repeated id the whole scan returns at once. The first entry is kept,
                    // and no later methods or classes are indexed.
                    if (serviceMap.get(info.id()) != null) {
                        MethodEntry oldMethod = serviceMap.get(info.id());
                        return;
                    }
                    MethodEntry methodEntry = new MethodEntry();
                    methodEntry.targetClass = clazz;
                    methodEntry.method = method;
                    methodEntry.info = info;
                    serviceMap.put(info.id(), methodEntry);
                }
            }
        }
    }

    public static <T> T getService(Class<T> cls) {
        return INSTANCE.obtain(cls);
    }

    public static <T> void register(Class<T> iface, Class<?> impl) {
        INSTANCE.bind(iface, impl);
    }

    /**
     * Returns null if init has not run or the Context has been collected.
     */
    public static Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return null;
    }

    /**
     * The instance must implement ContextAware, or the cast throws ClassCastException. Calls on
     * the returned proxy go through GatherInvocationHandler wrapping the instance. Without a live
     * Context, the method returns null and leaves the instance unused.
     */
    @Override
    public Object attachContext(Class<?> clazz, Object instance) {
        if (contextRef != null && contextRef.get() != null) {
            ((ContextAware) instance).setContext(contextRef.get());
            GatherInvocationHandler invocationHandler = new GatherInvocationHandler(instance);
            return Proxy.newProxyInstance(
                clazz.getClassLoader(),
                new Class<?>[]{clazz},
                invocationHandler);
        }
        return null;
    }

    /**
     * One indexed entry: the interface it was registered under, the implementation method and its
     * InfoID annotation.
     */
    public static class MethodEntry {
        public Class<?> targetClass;
        public Method method;
        public InfoID info;
    }
}
