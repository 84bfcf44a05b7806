// Stand-in for the carrier SDK's shark transport: the report of the device's ip stack.
package talvarix.internal;

public final class IpStackRequest extends ProtoMessage {
    public int ipStack = 0;
    public String localIpStack = "";

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.ipStack, 0);
        if (this.localIpStack != null) {
            writer.writeString(this.localIpStack, 1);
        }
    }

    @Override
    public final void readFrom(ByteReader reader) {
        this.ipStack = reader.readInt(this.ipStack, 0, false);
        this.localIpStack = reader.readString(1, false);
    }
}
