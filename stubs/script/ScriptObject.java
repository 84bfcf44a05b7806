// Stand-in for the QuickJS engine bundled with the mosaic ad SDK (no JS engine here): an object, its properties kept in a map, optionally wrapping a Java object.
package script;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScriptObject extends ScriptValue {
    public final Map<String, ScriptValue> properties = new LinkedHashMap<>();
    public final Object javaObject;

    public ScriptObject(Object javaObject) {
        this.javaObject = javaObject;
    }

    /**
     * A missing property reads as the undefined value.
     */
    public ScriptValue getProperty(String name) {
        ScriptValue value = properties.get(name);
        return value != null ? value : new ScriptValue();
    }

    public ScriptValue getProperty(int index) {
        return getProperty(String.valueOf(index));
    }

    public void setProperty(String name, ScriptValue value) {
        properties.put(name, value);
    }

    public void setProperty(int index, ScriptValue value) {
        setProperty(String.valueOf(index), value);
    }

    public Object getJavaObject() {
        return javaObject;
    }
}
