// Stand-in for the carrier SDK's upload result of one group: its name (tag 0) and whether further uploads of it are skipped (tag 1).
package talvarix.internal;

public final class ResultItem extends ProtoMessage {
    public String name = "";
    public boolean skip = false;

    @Override
    public final void readFrom(ByteReader reader) {
        this.name = reader.readString(0, false);
        this.skip = reader.readInt(0, 1, false) != 0;
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        if (this.name != null) {
            writer.writeString(this.name, 0);
        }
        writer.writeInt(this.skip ? 1 : 0, 1);
    }
}
