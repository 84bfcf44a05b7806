// Stand-in for the carrier SDK's shark transport: the answer to an ip-list push.
package talvarix.internal;

public final class NoticeDataSource extends ProtoMessage {
    public int code = 0;

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.code, 0);
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.code = reader.readInt(this.code, 0, false);
    }
}
