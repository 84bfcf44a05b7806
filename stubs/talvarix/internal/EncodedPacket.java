// Stand-in for the carrier SDK's shark transport: an outgoing packet as sent: header, key bytes and encrypted body.
package talvarix.internal;

public final class EncodedPacket extends ProtoMessage {
    public PacketHeader header = null;
    public byte[] keyBytes = null;
    public byte[] body = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.header != null) {
            writer.writeBytes(ConfigCodec.serialize(this.header), 0);
        }
        if (this.keyBytes != null) {
            writer.writeBytes(this.keyBytes, 1);
        }
        if (this.body != null) {
            writer.writeBytes(this.body, 2);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        byte[] headerBytes = reader.readBytes(0, false);
        this.header = headerBytes == null ? null : ConfigCodec.parseFrom(headerBytes, new PacketHeader());
        this.keyBytes = reader.readBytes(1, false);
        this.body = reader.readBytes(2, false);
    }
}
