// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): converts between one Java type and script values.
package com.tencent.ams.hippo.quickjs.android;

import java.lang.reflect.Type;

import script.ScriptValue;

/** a: script to Java; c: Java to script; b: the converter that lets null through both ways. */
public abstract class e_2<T> {
    /** Makes the converter for a type, or null when it does not handle the type. */
    public interface a_2 {
        e_2<?> a(QuickJS js, Type type);
    }

    public abstract T a(JSContext context, ScriptValue value);

    public abstract ScriptValue c(JSContext context, T value);

    public final e_2<T> b() {
        final e_2<T> delegate = this;
        return new e_2<T>() {
            @Override
            public T a(JSContext context, ScriptValue value) {
                if (value == null || value.getClass() == ScriptValue.class) {
                    return null;
                }
                return delegate.a(context, value);
            }

            @Override
            public ScriptValue c(JSContext context, T value) {
                if (value == null) {
                    return context.f();
                }
                return delegate.c(context, value);
            }
        };
    }
}
