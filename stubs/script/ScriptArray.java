// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): an array, its elements kept under their indices.
package script;

public class ScriptArray extends ScriptObject {
    public ScriptArray() {
        super(null);
    }

    public int getLength() {
        int length = 0;
        while (properties.containsKey(String.valueOf(length))) {
            length++;
        }
        return length;
    }

    public ScriptValue getElement(int index) {
        return getProperty(index);
    }
}
