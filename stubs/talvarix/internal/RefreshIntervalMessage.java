// Stand-in for the carrier SDK's shark transport: the pushed ip-list refresh interval, in seconds.
package talvarix.internal;

public final class RefreshIntervalMessage extends ProtoMessage {
    public int interval = 0;

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.interval, 0);
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.interval = reader.readInt(this.interval, 0, false);
    }
}
