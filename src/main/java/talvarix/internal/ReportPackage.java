/*
 * Encodes a report as its type under tag 0 and its list of records under tag 1. Reading requires
 * both tags.
 */
package talvarix.internal;

import java.util.ArrayList;

/**
 * A report sent through command 4060: the report type and its records.
 */
public final class ReportPackage extends ProtoMessage {
    /**
     * Holds one empty ReportRecord, which tells readValue what element type to decode for tag 1.
     */
    private static final ArrayList<ReportRecord> RECORDS_TEMPLATE = new ArrayList<>();

    static {
        RECORDS_TEMPLATE.add(new ReportRecord());
    }

    public int type;
    public ArrayList<ReportRecord> records;

    public ReportPackage() {
        // Starts with an empty list rather than null, so a new package can be filled and written
        // at once.
        this(0, new ArrayList<ReportRecord>());
    }

    public ReportPackage(int type, ArrayList<ReportRecord> records) {
        this.type = type;
        this.records = records;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void readFrom(ByteReader st) {
        type = st.readInt(type, 0, true);
        records = (ArrayList<ReportRecord>) st.readValue(RECORDS_TEMPLATE, 1, true);
    }

    @Override
    public final void writeTo(ByteWriter st) {
        st.writeInt(type, 0);
        st.writeList(records, 1);
    }
}
