/*
 * Converts between Java arrays and JavaScript arrays one element at a time. Each element goes
 * through the converter that QuickJS gives for the component type. FACTORY lets the runtime ask
 * for a converter for any Type, and createConverter returns null for types that are not arrays.
 */
package com.tencent.ams.hippo.quickjs.android;

import java.lang.reflect.Array;
import java.lang.reflect.Type;

import script.ScriptArray;
import script.ScriptObject;
import script.ScriptValue;
import script.TypeUtils;

public class ArrayConverter extends Converter<Object> {

    public static final Converter.ConverterFactory FACTORY = (js, type) -> createConverter(js, type);

    public final Class<?> componentType;
    public final Converter<Object> componentConverter;

    public ArrayConverter(Class<?> componentType, Converter<Object> componentConverter) {
        this.componentType = componentType;
        this.componentConverter = componentConverter;
    }

    // Returns null when the given type is not an array type
    @SuppressWarnings("rawtypes")
    public static Converter createConverter(QuickJS js, Type type) {
        Type componentType = TypeUtils.getArrayComponentType(type);
        if (componentType == null) {
            return null;
        }
        // Array.newInstance needs a Class, so the raw class is used for allocation, while the
        // element converter is looked up by the full component type.
        Class<?> rawComponentType = TypeUtils.getRawType(componentType);
        Converter componentConverter = js.getConverter(componentType);
        return new ArrayConverter(rawComponentType, componentConverter).wrap();
    }

    @Override
    public Object fromJs(JSContext context, ScriptValue value) {
        ScriptArray array = value.cast(ScriptArray.class);
        int length = array.getLength();
        // For a primitive component such as int, this builds an int[], and Array.set unboxes each
        // converted element into it.
        Object javaArray = Array.newInstance(componentType, length);
        for (int i = 0; i < length; i++) {
            Object componentValue = componentConverter.fromJs(context, array.getProperty(i));
            Array.set(javaArray, i, componentValue);
        }
        return javaArray;
    }

    @Override
    public ScriptValue toJs(JSContext context, Object value) {
        ScriptObject array = context.createArray();
        // Array.getLength accepts primitive and object arrays alike and throws
        // IllegalArgumentException when value is not an array.
        int length = Array.getLength(value);
        for (int i = 0; i < length; i++) {
            array.setProperty(i, componentConverter.toJs(context, Array.get(value, i)));
        }
        return array;
    }
}
