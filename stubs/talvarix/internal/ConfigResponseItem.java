// Stand-in for the carrier SDK's shark transport: one item of a server reply: its id, type, status, codes and data.
package talvarix.internal;

public final class ConfigResponseItem extends ProtoMessage {
    public int type = 0;
    public int id = 0;
    public int status = 0;
    public int retCode = 0;
    public int dataRetCode = 0;
    public byte[] data = null;

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.type, 0);
        writer.writeInt(this.id, 1);
        writer.writeInt(this.status, 2);
        writer.writeInt(this.retCode, 3);
        writer.writeInt(this.dataRetCode, 4);
        if (this.data != null) {
            writer.writeBytes(this.data, 5);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.type = reader.readInt(this.type, 0, false);
        this.id = reader.readInt(this.id, 1, false);
        this.status = reader.readInt(this.status, 2, false);
        this.retCode = reader.readInt(this.retCode, 3, false);
        this.dataRetCode = reader.readInt(this.dataRetCode, 4, false);
        this.data = reader.readBytes(5, false);
    }
}
