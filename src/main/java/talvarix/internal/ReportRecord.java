/*
 * Encodes one record as a map from integer field number to string value, written and read under
 * tag 0.
 */
package talvarix.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * One record of a report: its values keyed by field number.
 */
public final class ReportRecord extends ProtoMessage {
    /**
     * Its single Integer to String entry tells readValue the key and value types of the map it
     * decodes.
     */
    private static final Map<Integer, String> FIELDS_TEMPLATE = new HashMap<>();

    static {
        FIELDS_TEMPLATE.put(0, "");
    }

    public Map<Integer, String> fields;

    public ReportRecord() {
        // Starts with an empty map rather than null, so a new record can be filled and written.
        this(new HashMap<Integer, String>());
    }

    public ReportRecord(Map<Integer, String> fields) {
        this.fields = fields;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void readFrom(ByteReader st) {
        fields = (Map<Integer, String>) st.readValue(FIELDS_TEMPLATE, 0, true);
    }

    @Override
    public final void writeTo(ByteWriter st) {
        st.writeMap(fields, 0);
    }
}
