// Stand-in for the carrier SDK's shark transport: the header of a server reply.
package talvarix.internal;

public final class ResponseHeader extends ProtoMessage {
    public int requestId = 0;
    public int errorCode = 0;
    public int flags = 0;

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.requestId, 0);
        writer.writeInt(this.errorCode, 1);
        writer.writeInt(this.flags, 2);
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.requestId = reader.readInt(this.requestId, 0, false);
        this.errorCode = reader.readInt(this.errorCode, 1, false);
        this.flags = reader.readInt(this.flags, 2, false);
    }
}
