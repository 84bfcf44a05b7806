// Stand-in for the carrier SDK's conch command content: the list of text arguments a pushed command carries (tag 0).
package talvarix.internal;

import java.util.ArrayList;

public final class ReportSnapshot extends ProtoMessage {
    static ArrayList<String> itemDefaults = new ArrayList<>();

    static {
        // Template for readValue: one element gives the element type.
        itemDefaults.add("");
    }

    public ArrayList<String> items = null;

    @Override
    @SuppressWarnings("unchecked")
    public final void readFrom(ByteReader reader) {
        this.items = (ArrayList<String>) reader.readValue(itemDefaults, 0, false);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.items != null) {
            writer.writeList(this.items, 0);
        }
    }
}
