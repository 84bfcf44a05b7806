// Stand-in for the carrier SDK's upload request sent with command 3452: its items (tag 0).
package talvarix.internal;

import java.util.ArrayList;

public final class RequestBody extends ProtoMessage {
    static ArrayList<RequestItem> itemDefaults = new ArrayList<>();

    static {
        // Template for readValue: one element gives the element type.
        itemDefaults.add(new RequestItem());
    }

    public ArrayList<RequestItem> items = null;

    @Override
    @SuppressWarnings("unchecked")
    public final void readFrom(ByteReader reader) {
        this.items = (ArrayList<RequestItem>) reader.readValue(itemDefaults, 0, false);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.items != null) {
            writer.writeList(this.items, 0);
        }
    }
}
