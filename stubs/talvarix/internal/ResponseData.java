// Stand-in for the carrier SDK's upload answer of command 3452: its result code (tag 0), server time in seconds (tag 1) and items (tag 2).
package talvarix.internal;

import java.util.ArrayList;

public final class ResponseData extends ProtoMessage {
    static ArrayList<ResponseItem> resultDefaults = new ArrayList<>();

    static {
        // Template for readValue: one element gives the element type.
        resultDefaults.add(new ResponseItem());
    }

    public int ret = 0;
    public long timeStamp = 0L;
    public ArrayList<ResponseItem> vResult = null;

    @Override
    @SuppressWarnings("unchecked")
    public final void readFrom(ByteReader reader) {
        this.ret = reader.readInt(this.ret, 0, false);
        this.timeStamp = reader.readLong(this.timeStamp, 1, false);
        this.vResult = (ArrayList<ResponseItem>) reader.readValue(resultDefaults, 2, false);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeInt(this.ret, 0);
        writer.writeLong(this.timeStamp, 1);
        if (this.vResult != null) {
            writer.writeList(this.vResult, 2);
        }
    }
}
