// Stand-in for the carrier SDK's upload answer item: its encoded result (tag 0).
package talvarix.internal;

public final class ResponseItem extends ProtoMessage {
    public byte[] data = null;

    @Override
    public final void readFrom(ByteReader reader) {
        this.data = reader.readBytes(0, false);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.data != null) {
            writer.writeBytes(this.data, 0);
        }
    }
}
