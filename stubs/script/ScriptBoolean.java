// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): a boolean value.
package script;

public class ScriptBoolean extends ScriptValue {
    public final boolean value;

    public ScriptBoolean(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return value;
    }
}
