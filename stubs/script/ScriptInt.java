// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): an integer value.
package script;

public class ScriptInt extends ScriptValue {
    public final int value;

    public ScriptInt(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }
}
