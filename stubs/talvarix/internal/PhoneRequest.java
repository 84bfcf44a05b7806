// Stand-in for the carrier SDK's phone number request message: the IMSI and token sent with command 2860.
package talvarix.internal;

public final class PhoneRequest extends ProtoMessage {
    public String imsi = "";
    public String token = "";

    @Override public final void display(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displayString(imsi, "imsi");
        fd.displayString(token, "token");
    }

    @Override public final void displaySimple(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displaySimpleString(imsi, true);
        fd.displaySimpleString(token, false);
    }

    @Override public final void readFrom(ByteReader st) {
        imsi = st.readString(0, false);
        token = st.readString(1, false);
    }

    @Override public final void writeTo(ByteWriter st) {
        if (imsi != null) {
            st.writeString(imsi, 0);
        }
        if (token != null) {
            st.writeString(token, 1);
        }
    }
}
