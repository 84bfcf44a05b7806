/*
 * A server-pushed command with three tagged fields: tag 0 is the command id, tag 1 is the sequence
 * number, and tag 2 is the payload. display prints each field with its name, and displaySimple
 * prints the values only.
 */
package talvarix.internal;

/**
 * A command pushed by the server: its command id, sequence number and encoded payload.
 */
public final class CommandPacket extends ProtoMessage {
    public int cmdId = 0;
    public int seqNo = 0;
    public byte[] payload = null;

    public CommandPacket() {
    }

    @Override public final void display(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displayInt(cmdId, "cmdId");
        fd.displayInt(seqNo, "seqNo");
        fd.displayBytes(payload, "payload");
    }

    @Override public final void displaySimple(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displaySimpleInt(cmdId, true);
        fd.displaySimpleInt(seqNo, true);
        fd.displaySimpleBytes(payload, false);
    }

    /**
     * The command id and sequence number are required, so reading fails if either is missing. The
     * payload is optional and may come back null.
     */
    @Override public final void readFrom(ByteReader st) {
        cmdId = st.readInt(cmdId, 0, true);
        seqNo = st.readInt(seqNo, 1, true);
        payload = st.readBytes(2, false);
    }

    @Override public final void writeTo(ByteWriter st) {
        st.writeInt(cmdId, 0);
        st.writeInt(seqNo, 1);
        // A null payload is left out of the bytes, so writing and then reading such a packet gives
        // a null payload again.
        if (payload != null) {
            st.writeBytes(payload, 2);
        }
    }
}
