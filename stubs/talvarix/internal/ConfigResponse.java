// Stand-in for the carrier SDK's shark transport: the guid registration reply.
package talvarix.internal;

public final class ConfigResponse extends ProtoMessage {
    public String guid = "";

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.guid != null) {
            writer.writeString(this.guid, 0);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.guid = reader.readString(0, false);
    }
}
