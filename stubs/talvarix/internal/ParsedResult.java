// Stand-in for the carrier SDK's conch payload message: the content a pushed command carries.
package talvarix.internal;

public final class ParsedResult extends ProtoMessage {
    public byte[] content = null;

    @Override public final void display(StringBuilder sb, int indentFactor) {
        new StructPrinter(sb, indentFactor).displayBytes(content, "content");
    }

    @Override public final void displaySimple(StringBuilder sb, int indentFactor) {
        new StructPrinter(sb, indentFactor).displaySimpleBytes(content, false);
    }

    @Override public final void readFrom(ByteReader st) {
        content = st.readBytes(0, false);
    }

    @Override public final void writeTo(ByteWriter st) {
        if (content != null) {
            st.writeBytes(content, 0);
        }
    }
}
