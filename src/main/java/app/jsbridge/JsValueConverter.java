/*
 * Converts values in both directions between the script engine's wrapper types and plain Java
 * objects. jsToJava dispatches on the wrapper type and recurses through jsToJavaArray for arrays
 * and covertJSObjectToJavaMap for objects, and both of those call jsToJava again on every element
 * or property. javaToJS goes the other way and recurses into String-keyed maps, and its array
 * overload converts an argument list element by element.
 */
package app.jsbridge;

import androidx.annotation.NonNull;

import com.tencent.ams.hippo.quickjs.android.JSContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.Logger2;
import script.ScriptAny;
import script.ScriptArray;
import script.ScriptBoolean;
import script.ScriptDouble;
import script.ScriptInt;
import script.ScriptObject;
import script.ScriptString;
import script.ScriptValue;

public class JsValueConverter {
    /**
     * Branches are tested in order, so a value that is an instance of several wrapper types takes
     * the first match; a value matching none of them yields null.
     */
    public static Object jsToJava(JSContext context, @NonNull ScriptValue value) {
        if (value instanceof ScriptString) {
            return value.cast(ScriptString.class).getString();
        } else if (value instanceof ScriptInt) {
            return value.cast(ScriptInt.class).getInt();
        } else if (value instanceof ScriptDouble) {
            return value.cast(ScriptDouble.class).getDouble();
        } else if (value instanceof ScriptBoolean) {
            return value.cast(ScriptBoolean.class).getBoolean();
        } else if (value instanceof ScriptAny) {
            // 函数直接返回
            return value.cast(ScriptAny.class);
        } else if (value instanceof ScriptArray) {
            return jsToJavaArray(context, value.cast(ScriptArray.class));
        } else if (value instanceof ScriptObject) {
            return covertJSObjectToJavaMap(context, value.cast(ScriptObject.class));
        } else {
            return null;
        }
    }

    public static Object[] jsToJavaArray(JSContext ctx, @NonNull ScriptArray jsArray) {
        final List<Object> javaList = new ArrayList<>();
        for (int i = 0; i < jsArray.getLength(); i++) {
            // Elements that convert to null are dropped rather than kept as holes, so positions
            // can shift: a three-element array whose middle element matches no wrapper type
            // becomes a two-element Java array.
            Object object = jsToJava(ctx, jsArray.getElement(i));
            if (object != null) {
                javaList.add(object);
            }
        }
        return javaList.toArray(new Object[0]);
    }


    public static Map<String, Object> covertJSObjectToJavaMap(JSContext ctx, ScriptObject jsObject) {
        if (ctx == null || jsObject == null) {
            return null;
        }

        // Keys come from invoking the script's Object.keys on the object, looked up through the
        // Object property of ctx.J()'s result, and the returned value is passed through
        // ctx.c.b(String[].class).a to obtain a String[].
        try {
            // 获取所有键
            final String[] keys = (String[]) ctx.c.b(String[].class).a(ctx, ctx.J()
                    .getProperty("Object")
                    .cast(ScriptObject.class)
                    .getProperty("keys")
                    .cast(ScriptAny.class)
                    .invoke(null, new ScriptValue[]{jsObject}));


            // 构建Map
            Map<String, Object> javaMap = new HashMap<>();
            for (String key : keys) {
                // A nested object whose own conversion fails is stored as a null value; an
                // exception thrown here or during the key lookup is caught below, logged, and
                // makes the method return null.
                javaMap.put(key, jsToJava(ctx, jsObject.getProperty(key)));
            }

            return javaMap;
        } catch (Throwable t) {
            Logger2.errorWithThrowable("QuickJSUtils", "covertJSObjectToMap failed", t);
        }

        return null;
    }


    public static ScriptValue javaToJS(JSContext ctx, Object javaValue) {
        if (javaValue == null) {
            return ctx.f();
        }

        if (javaValue instanceof String) {
            return ctx.q((String) javaValue);
        } else if (javaValue instanceof Integer) {
            return ctx.l((Integer) javaValue);
        } else if (javaValue instanceof Double) {
            return ctx.g((Double) javaValue);
        } else if (javaValue instanceof Float) {
            return ctx.g((Float) javaValue);
        } else if (javaValue instanceof Boolean) {
            return ctx.c((Boolean) javaValue);
        } else if (javaValue instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) javaValue;
            final Set<?> entries = map.keySet();
            // The object is created from the map itself and then filled with every String-keyed
            // entry, each converted recursively; entries with non-String keys are skipped.
            final ScriptObject jsObject = ctx.o(javaValue);
            for (Object entry : entries) {
                Object key = entry;
                if (key instanceof String) {
                    jsObject.setProperty((String) key, javaToJS(ctx, map.get(key)));
                }
            }
            return jsObject;
        } else if (javaValue instanceof ScriptValue) {
            return (ScriptValue) javaValue;
        }

        // Any other type reaches this fallback, for example a Long, which the Integer branch does
        // not match.
        return ctx.o(javaValue);
    }

    public static ScriptValue[] javaToJS(Object[] objects, JSContext ctx) {
        // Null and empty input both give a new empty array rather than null; otherwise slot i
        // holds the conversion of objects[i].
        if (objects == null || objects.length == 0) {
            return new ScriptValue[0];
        }

        ScriptValue[] args = new ScriptValue[objects.length];
        for (int i = 0; i < objects.length; i++) {
            args[i] = javaToJS(ctx, objects[i]);
        }
        return args;
    }
}
