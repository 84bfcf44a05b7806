// Stand-in for the carrier SDK's shark transport: the session key sealed with the server's public key.
package talvarix.internal;

public final class SecretEnvelope extends ProtoMessage {
    public int version = 0;
    public int algo = 0;
    public String keyId = "";
    public byte[] encrypted = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.version, 0);
        writer.writeInt(this.algo, 1);
        if (this.keyId != null) {
            writer.writeString(this.keyId, 2);
        }
        if (this.encrypted != null) {
            writer.writeBytes(this.encrypted, 3);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.version = reader.readInt(this.version, 0, false);
        this.algo = reader.readInt(this.algo, 1, false);
        this.keyId = reader.readString(2, false);
        this.encrypted = reader.readBytes(3, false);
    }
}
