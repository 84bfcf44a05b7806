/*
 * Message wrapping a map from integer keys to strings at tag 0. defaultValues is a one-entry
 * sample map, 0 to "", handed to reader.readValue as its template. newInit gives the reader a
 * fresh empty instance, like the one ItemListHolder's template list holds.
 */
package talvarix.internal;

import java.util.HashMap;
import java.util.Map;

public final class StringMapHolder extends ProtoMessage {
    static Map<Integer, String> defaultValues = null;
    public Map<Integer, String> values;

    static {
        defaultValues = new HashMap();
        defaultValues.put(0, "");
    }

    public StringMapHolder() {
        this.values = null;
    }

    @Override
    public ProtoMessage newInit() {
        return new StringMapHolder();
    }

    @Override
    public void readFrom(ByteReader reader) {
        this.values = (Map) reader.readValue(defaultValues, 0, true);
    }

    @Override
    public void writeTo(ByteWriter writer) {
        writer.writeMap(this.values, 0);
    }

    /**
     * Stores the given map reference as it is; later changes to that map show through this holder.
     */
    public StringMapHolder(Map<Integer, String> _values) {
        this.values = _values;
    }
}
