// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): a script value.
package script;

public class ScriptValue {
    /**
     * Returns this value as the given kind; throws ClassCastException when it is another kind.
     */
    public <T extends ScriptValue> T cast(Class<T> clazz) {
        return clazz.cast(this);
    }
}
