/*
 * Passes ScriptAny values unchanged: a casts the incoming ScriptValue to ScriptAny, and c returns
 * the object itself, because ScriptAny is already a ScriptValue.
 */
package bridge;

import com.tencent.ams.hippo.quickjs.android.JSContext;
import com.tencent.ams.hippo.quickjs.android.e_2;

import script.ScriptAny;
import script.ScriptValue;

public class ScriptValueAdapter extends e_2<ScriptAny> {
    @Override
    public ScriptAny a(JSContext jsContext, ScriptValue scriptValue) {
        return scriptValue.cast(ScriptAny.class);
    }

    @Override
    public ScriptValue c(JSContext jsContext, ScriptAny object) {
        return object;
    }
}
