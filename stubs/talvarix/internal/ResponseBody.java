// Stand-in for the carrier SDK's shark transport: the decrypted body of a server reply: its items.
package talvarix.internal;

import java.util.ArrayList;

public final class ResponseBody extends ProtoMessage {
    public ArrayList<ConfigResponseItem> items = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.items != null) {
            writer.writeList(this.items, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void readFrom(ByteReader reader) {
        ArrayList<ConfigResponseItem> template = new ArrayList<>();
        template.add(new ConfigResponseItem());
        this.items = (ArrayList<ConfigResponseItem>) reader.readValue(template, 0, false);
    }
}
