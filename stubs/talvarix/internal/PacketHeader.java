// Stand-in for the carrier SDK's shark transport: the header of an outgoing packet.
package talvarix.internal;

public final class PacketHeader extends ProtoMessage {
    public int type = 0;
    public String tag = null;
    public int protocolVersion = 0;
    public int requestId = 0;
    public int flags = 0;
    public String key = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.type, 0);
        if (this.tag != null) {
            writer.writeString(this.tag, 1);
        }
        writer.writeInt(this.protocolVersion, 2);
        writer.writeInt(this.requestId, 3);
        writer.writeInt(this.flags, 4);
        if (this.key != null) {
            writer.writeString(this.key, 5);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.type = reader.readInt(this.type, 0, false);
        this.tag = reader.readString(1, false);
        this.protocolVersion = reader.readInt(this.protocolVersion, 2, false);
        this.requestId = reader.readInt(this.requestId, 3, false);
        this.flags = reader.readInt(this.flags, 4, false);
        this.key = reader.readString(5, false);
    }
}
