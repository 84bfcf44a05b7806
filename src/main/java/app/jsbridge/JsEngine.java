/*
 * Contract for a script engine wrapper that calls global functions, named functions and modules
 * with Object[] arguments and reports each outcome through a NativeCallback. It also exposes Java
 * objects and component classes to scripts, sets global values, and hands out its JSContext and
 * module context. State, image loader settings and the result handler are set and read through
 * paired accessors, while close and isClosed manage its lifetime.
 */
package app.jsbridge;

import androidx.annotation.NonNull;

import com.tencent.ams.hippo.quickjs.android.JSContext;
import com.tencent.ams.mosaic.jsengine.component.Component;

import script.ScriptAny;
import script.ScriptValue;

import zd.EngineConfig;
import zd.JsContext;

public interface JsEngine {
    /**
     * Outcome of exposeObject: a string on success, an error string on failure.
     */
    interface StringCallback {
        void onSuccess(String value);

        void onFail(String error);
    }

    void setHandler(ResultSource resultSource);
    EngineConfig.State getState();
    void callFunction(String function, Object[] arguments, NativeCallback callback);
    void close();
    void setSettings(EngineConfig.ImageLoaderHolder settings);
    EngineConfig.ImageLoaderHolder getSettings();
    void setState(EngineConfig.State state);
    ContextHolder getComponentHolder();
    void registerComponent(String name, Class<? extends Component> c);
    void exposeObject(Object object, String name, StringCallback callback);
    boolean isClosed();
    @NonNull
    JsContext getModules();
    void setGlobal(String key, Object value);
    void callGlobal(final String function, Object[] arguments, final NativeCallback callback);
    void invokeModule(ScriptAny module, Object[] arguments, NativeCallback callback);
    void invokeModuleAsync(ScriptAny module, Object[] arguments, NativeCallback nativeCallback);
    JSContext getJsContext();

    /**
     * Outcome of a script call: success carries a ScriptAny and a ScriptValue, failure a
     * ScriptAny.
     */
    interface NativeCallback {
        void onSuccess(ScriptAny result, ScriptValue value);
        void onFail(ScriptAny data);
    }
}
