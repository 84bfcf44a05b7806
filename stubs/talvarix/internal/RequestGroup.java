// Stand-in for the carrier SDK's named group of key-value pairs in an upload (name tag 0, pairs tag 1).
package talvarix.internal;

import java.util.ArrayList;

public final class RequestGroup extends ProtoMessage {
    static ArrayList<KeyValueItem> pairDefaults = new ArrayList<>();

    static {
        // Template for readValue: one element gives the element type.
        pairDefaults.add(new KeyValueItem());
    }

    public String name = "";
    public ArrayList<KeyValueItem> pairs = null;

    @Override
    @SuppressWarnings("unchecked")
    public final void readFrom(ByteReader reader) {
        this.name = reader.readString(0, false);
        this.pairs = (ArrayList<KeyValueItem>) reader.readValue(pairDefaults, 1, false);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.name != null) {
            writer.writeString(this.name, 0);
        }
        if (this.pairs != null) {
            writer.writeList(this.pairs, 1);
        }
    }
}
