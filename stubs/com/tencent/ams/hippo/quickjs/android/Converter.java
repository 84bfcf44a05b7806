// Stand-in for the QuickJS binding's value converter: turns a JS value into a Java value of one type and back.
package com.tencent.ams.hippo.quickjs.android;

import java.lang.reflect.Type;

import script.ScriptValue;

public abstract class Converter<T> {
    /** Makes the converter of a Java type, or null when this factory does not handle it. */
    public interface ConverterFactory {
        Converter<?> create(QuickJS quickJS, Type type);
    }

    public abstract T fromJs(JSContext context, ScriptValue value);

    public abstract ScriptValue toJs(JSContext context, T value);

    /** This converter with null passed through unchanged both ways. */
    public final Converter<T> wrap() {
        final Converter<T> delegate = this;
        return new Converter<T>() {
            @Override
            public T fromJs(JSContext context, ScriptValue value) {
                return value == null ? null : delegate.fromJs(context, value);
            }

            @Override
            public ScriptValue toJs(JSContext context, T value) {
                return value == null ? null : delegate.toJs(context, value);
            }
        };
    }
}
