/*
 * Carries the answer to a phone number request as a tagged message, with errorCode under tag 0 and
 * body under tag 1. Reading requires tag 0 and treats tag 1 as optional, and display and
 * displaySimple print the same two fields for logs.
 */
package talvarix.internal;

/**
 * The server's answer to a phone number request: an error code (0 on success) and a JSON body.
 */
public final class PhoneResponse extends ProtoMessage {
    public int errorCode = 0;
    public String body = "";

    public PhoneResponse() {
    }

    @Override public final void display(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displayInt(errorCode, "errorCode");
        fd.displayString(body, "body");
    }

    @Override public final void displaySimple(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displaySimpleInt(errorCode, true);
        fd.displaySimpleString(body, false);
    }

    @Override public final void readFrom(ByteReader st) {
        // The current errorCode is passed in along with tag 0, and the read requires that tag to
        // be present.
        errorCode = st.readInt(errorCode, 0, true);
        body = st.readString(1, false);
    }

    @Override public final void writeTo(ByteWriter st) {
        st.writeInt(errorCode, 0);
        // A null body writes no tag 1 at all, which the optional read of tag 1 accepts.
        if (body != null) {
            st.writeString(body, 1);
        }
    }
}
