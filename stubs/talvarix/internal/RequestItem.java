// Stand-in for the carrier SDK's upload item: its type (tag 0) and its encoded group (tag 1).
package talvarix.internal;

public final class RequestItem extends ProtoMessage {
    public int type = 0;
    /** The request id the item is tracked by; not sent. */
    public int id = 0;
    public byte[] data = null;

    @Override
    public final void readFrom(ByteReader reader) {
        this.type = reader.readInt(this.type, 0, false);
        this.data = reader.readBytes(1, false);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.type, 0);
        if (this.data != null) {
            writer.writeBytes(this.data, 1);
        }
    }
}
