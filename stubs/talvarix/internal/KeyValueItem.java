// Stand-in for the carrier SDK's key-value pair of an upload group (key tag 0, value tag 1).
package talvarix.internal;

public final class KeyValueItem extends ProtoMessage {
    public String key = "";
    public String value = "";

    @Override
    public final void readFrom(ByteReader reader) {
        this.key = reader.readString(0, false);
        this.value = reader.readString(1, false);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.key != null) {
            writer.writeString(this.key, 0);
        }
        if (this.value != null) {
            writer.writeString(this.value, 1);
        }
    }
}
