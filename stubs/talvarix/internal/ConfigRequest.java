// Stand-in for the carrier SDK's shark transport: the guid registration request: the client config and the ids known.
package talvarix.internal;

public final class ConfigRequest extends ProtoMessage {
    public CloudConfig config = null;
    public String guid = null;
    public String localId = null;
    public String pushedGuid = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.config != null) {
            writer.writeBytes(ConfigCodec.serialize(this.config), 0);
        }
        if (this.guid != null) {
            writer.writeString(this.guid, 1);
        }
        if (this.localId != null) {
            writer.writeString(this.localId, 2);
        }
        if (this.pushedGuid != null) {
            writer.writeString(this.pushedGuid, 3);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        byte[] configBytes = reader.readBytes(0, false);
        this.config = configBytes == null ? null : ConfigCodec.parseFrom(configBytes, new CloudConfig());
        this.guid = reader.readString(1, false);
        this.localId = reader.readString(2, false);
        this.pushedGuid = reader.readString(3, false);
    }
}
