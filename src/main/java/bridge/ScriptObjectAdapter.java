/*
 * Passes ScriptObject values between script and Java unchanged: a casts the incoming ScriptValue
 * to ScriptObject, and c returns the object itself, since a ScriptObject is already a ScriptValue.
 */
package bridge;

import com.tencent.ams.hippo.quickjs.android.JSContext;
import com.tencent.ams.hippo.quickjs.android.e_2;

import script.ScriptObject;
import script.ScriptValue;

public class ScriptObjectAdapter extends e_2<ScriptObject> {
    @Override
    public ScriptObject a(JSContext jsContext, ScriptValue scriptValue) {
        return scriptValue.cast(ScriptObject.class);
    }

    @Override
    public ScriptValue c(JSContext jsContext, ScriptObject object) {
        return object;
    }
}
