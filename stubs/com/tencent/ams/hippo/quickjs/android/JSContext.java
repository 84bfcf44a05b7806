// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): a script context. It makes values and holds the global object; with no engine,
// nothing evaluates script code.
package com.tencent.ams.hippo.quickjs.android;

import script.AgentMethod;
import script.ScriptAny;
import script.ScriptBoolean;
import script.ScriptDouble;
import script.ScriptInt;
import script.ScriptObject;
import script.ScriptString;
import script.ScriptValue;

/**
 * c: the engine; J: the global object; f: null; q/l/g/c: string, int, double, boolean values;
 * o: an object wrapping a Java object; d/e: functions bound to an instance or a static method.
 */
public class JSContext implements mosaic.JsContext {
    public final QuickJS c;
    public final ScriptObject global = new ScriptObject(null);

    public long pointer;
    public JSRuntime jsRuntime;

    private final java.util.List<mosaic.JsEventListener> eventListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void addEventListener(mosaic.JsEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(mosaic.JsEventListener listener) {
        eventListeners.remove(listener);
    }

    public JSContext(QuickJS quickJS) {
        this.c = quickJS;
    }

    public JSContext(long pointer, QuickJS quickJS, JSRuntime jsRuntime) {
        this(quickJS);
        this.pointer = pointer;
        this.jsRuntime = jsRuntime;
    }

    public ScriptObject createArray() {
        throw new IllegalStateException("No JS engine");
    }

    public ScriptObject J() {
        return global;
    }

    public ScriptValue f() {
        return new ScriptValue();
    }

    public ScriptValue q(String value) {
        return new ScriptString(value);
    }

    public ScriptValue l(int value) {
        return new ScriptInt(value);
    }

    public ScriptValue g(double value) {
        return new ScriptDouble(value);
    }

    public ScriptValue c(boolean value) {
        return new ScriptBoolean(value);
    }

    public ScriptObject o(Object javaObject) {
        return new ScriptObject(javaObject);
    }

    public ScriptValue d(Object target, AgentMethod method) {
        return new ScriptAny(target, method.method);
    }

    public ScriptValue e(Class<?> clazz, AgentMethod method) {
        return new ScriptAny(clazz, method.method);
    }
}
