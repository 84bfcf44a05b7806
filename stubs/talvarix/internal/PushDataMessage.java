// Stand-in for the carrier SDK's shark transport: a pushed data message and its extra part.
package talvarix.internal;

public final class PushDataMessage extends ProtoMessage {
    public Extra extra = new Extra();

    public static final class Extra {
        public String id = "";
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.extra != null && this.extra.id != null) {
            writer.writeString(this.extra.id, 0);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.extra = new Extra();
        this.extra.id = reader.readString(0, false);
    }
}
