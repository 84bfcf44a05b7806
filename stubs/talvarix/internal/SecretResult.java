// Stand-in for the carrier SDK's shark transport: the session id the server grants for a key.
package talvarix.internal;

public final class SecretResult extends ProtoMessage {
    public String sessionId = "";

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.sessionId != null) {
            writer.writeString(this.sessionId, 0);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.sessionId = reader.readString(0, false);
    }
}
