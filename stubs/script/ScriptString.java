// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): a string value.
package script;

public class ScriptString extends ScriptValue {
    public final String value;

    public ScriptString(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }
}
