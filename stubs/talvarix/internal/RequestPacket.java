// Stand-in for the carrier SDK's shark transport: a request packet before encryption: id, flags, items and session info.
package talvarix.internal;

import java.util.ArrayList;

public final class RequestPacket extends ProtoMessage {
    public int id = 0;
    public int flags = 0;
    public ArrayList<RequestItem> items = null;
    public SessionInfo info = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.id, 0);
        writer.writeInt(this.flags, 1);
        if (this.items != null) {
            writer.writeList(this.items, 2);
        }
        if (this.info != null) {
            writer.writeBytes(ConfigCodec.serialize(this.info), 3);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void readFrom(ByteReader reader) {
        this.id = reader.readInt(this.id, 0, false);
        this.flags = reader.readInt(this.flags, 1, false);
        ArrayList<RequestItem> template = new ArrayList<>();
        template.add(new RequestItem());
        this.items = (ArrayList<RequestItem>) reader.readValue(template, 2, false);
        byte[] infoBytes = reader.readBytes(3, false);
        this.info = infoBytes == null ? null : ConfigCodec.parseFrom(infoBytes, new SessionInfo());
    }
}
