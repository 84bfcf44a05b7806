// Stand-in for the carrier SDK's shark transport: the vid a session info carries.
package talvarix.internal;

public final class VidInfo extends ProtoMessage {
    public int vidType = 0;
    public String vidValue = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.vidType, 0);
        if (this.vidValue != null) {
            writer.writeString(this.vidValue, 1);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.vidType = reader.readInt(this.vidType, 0, false);
        this.vidValue = reader.readString(1, false);
    }
}
