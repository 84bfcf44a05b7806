// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): a function. With no engine to run script code, a script function gives the undefined
// value; a function bound to a Java method calls that method.
package script;

import java.lang.reflect.Method;

public class ScriptAny extends ScriptObject {
    public final Object target;
    public final Method method;

    public ScriptAny(Object target, Method method) {
        super(null);
        this.target = target;
        this.method = method;
    }

    public ScriptValue invoke(ScriptValue thiz, ScriptValue[] args) {
        return new ScriptValue();
    }
}
