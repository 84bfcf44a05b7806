// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): a floating-point value.
package script;

public class ScriptDouble extends ScriptValue {
    public final double value;

    public ScriptDouble(double value) {
        this.value = value;
    }

    public double getDouble() {
        return value;
    }
}
