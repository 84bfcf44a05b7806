// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): the engine, here only its tables of type converters; no context can be made (handle 0).
package com.tencent.ams.hippo.quickjs.android;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** a: adds a converter factory; b: the converter for a type (null when no factory handles it). */
public class QuickJS {
    public final List<e_2.a_2> factories = new CopyOnWriteArrayList<>();
    public final Map<Type, e_2<?>> converters = new ConcurrentHashMap<>();
    private final List<Converter.ConverterFactory> converterFactories = new CopyOnWriteArrayList<>();

    public static long createContext(long runtime) {
        return 0;
    }

    public static void destroyRuntime(long runtime) {
    }

    public void a(e_2.a_2 factory) {
        factories.add(factory);
    }

    @SuppressWarnings("unchecked")
    public <T> e_2<T> b(Type type) {
        e_2<?> converter = converters.get(type);
        if (converter == null) {
            for (e_2.a_2 factory : factories) {
                converter = factory.a(this, type);
                if (converter != null) {
                    converters.put(type, converter);
                    break;
                }
            }
        }
        return (e_2<T>) converter;
    }

    /** The converter the first registered factory makes for the type. */
    @SuppressWarnings("unchecked")
    public <T> Converter<T> getConverter(Type type) {
        for (Converter.ConverterFactory factory : converterFactories) {
            Converter<?> converter = factory.create(this, type);
            if (converter != null) {
                return (Converter<T>) converter;
            }
        }
        throw new IllegalArgumentException("Can't find converter for " + type);
    }
}
