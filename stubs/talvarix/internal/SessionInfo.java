// Stand-in for the carrier SDK's shark transport: the session info a request packet carries (no server reads it here).
package talvarix.internal;

public final class SessionInfo extends ProtoMessage {
    public String sessionId = "";
    public int clientType = 0;
    public int networkType = 0;
    public int networkSubtype = 0;
    public int mode = 0;
    public String tag = "";
    public long timeStamp = 0L;
    public int flags = 0;
    public String extra = null;
    public VidInfo vid = null;
    public String instanceId = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.sessionId != null) {
            writer.writeString(this.sessionId, 0);
        }
        writer.writeInt(this.clientType, 1);
        writer.writeInt(this.networkType, 2);
        writer.writeInt(this.networkSubtype, 3);
        writer.writeInt(this.mode, 4);
        if (this.tag != null) {
            writer.writeString(this.tag, 5);
        }
        writer.writeLong(this.timeStamp, 6);
        writer.writeInt(this.flags, 7);
        if (this.extra != null) {
            writer.writeString(this.extra, 8);
        }
        if (this.vid != null) {
            writer.writeBytes(ConfigCodec.serialize(this.vid), 9);
        }
        if (this.instanceId != null) {
            writer.writeString(this.instanceId, 10);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.sessionId = reader.readString(0, false);
        this.clientType = reader.readInt(this.clientType, 1, false);
        this.networkType = reader.readInt(this.networkType, 2, false);
        this.networkSubtype = reader.readInt(this.networkSubtype, 3, false);
        this.mode = reader.readInt(this.mode, 4, false);
        this.tag = reader.readString(5, false);
        this.timeStamp = reader.readLong(this.timeStamp, 6, false);
        this.flags = reader.readInt(this.flags, 7, false);
        this.extra = reader.readString(8, false);
        byte[] vidBytes = reader.readBytes(9, false);
        this.vid = vidBytes == null ? null : ConfigCodec.parseFrom(vidBytes, new VidInfo());
        this.instanceId = reader.readString(10, false);
    }
}
