// Stand-in for the carrier SDK's shark transport: the pushed device id.
package talvarix.internal;

public final class DeviceIdMessage extends ProtoMessage {
    public String id = "";

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.id != null) {
            writer.writeString(this.id, 0);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.id = reader.readString(0, false);
    }
}
