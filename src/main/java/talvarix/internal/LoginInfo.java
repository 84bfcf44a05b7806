/*
 * Record of an app id, an account type and opaque login bytes, encoded with tags 0, 1 and 2
 * through readFrom() and writeTo(). It can also be printed in full or compact form. Equality
 * compares all three fields through ValueComparator. hashCode() returns 0 for every instance, so
 * hash-based collections put all instances in one bucket.
 */
package talvarix.internal;

public final class LoginInfo extends ProtoMessage implements Cloneable{
    static int counter = 0;
    static byte[] zeroByte;
    public String appId = "";
    public int loginAccountType = 0;
    public byte[] loginInfo = null;

    public LoginInfo() {
    }

    @Override
    public final Object clone() {
        // Object.clone() is shallow, so the copy shares the same loginInfo array with the
        // original.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, super.clone() does not throw; if it did,
            // null would be returned when assertions are disabled.
            assert false; // should never happen
        }
        return o;
    }

    @Override public final void display(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displayString(appId, "appId");
        fd.displayInt(loginAccountType, "loginAccountType");
        fd.displayBytes(loginInfo, "loginInfo");
    }

    @Override public final void displaySimple(StringBuilder sb, int indentFactor) {
        StructPrinter fd = new StructPrinter(sb, indentFactor);
        fd.displaySimpleString(appId, true);
        fd.displaySimpleInt(loginAccountType, true);
        fd.displaySimpleBytes(loginInfo, false);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        LoginInfo other = (LoginInfo) obj;
        return
                ValueComparator.equalsObjects(appId, other.appId) &&
                        ValueComparator.equalsInts(loginAccountType, other.loginAccountType) &&
                        ValueComparator.equalsObjects(loginInfo, other.loginInfo);

    }

    @Override
    public final int hashCode() {
        int ret = 0;
        try {
            // The exception is thrown and caught at once only to print a stack trace on each call;
            // the result stays 0.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override public final void readFrom(ByteReader st) {
        // Tags 0, 1 and 2 must stay in step with writeTo() for a round trip to restore the fields;
        // the current loginAccountType serves as the default passed to readInt.
        appId = st.readString(0, true);
        loginAccountType = st.readInt(loginAccountType, 1, true);
        loginInfo = st.readBytes(2, true);
    }

    @Override public final void writeTo(ByteWriter st) {
        st.writeString(appId, 0);
        st.writeInt(loginAccountType, 1);
        st.writeBytes(loginInfo, 2);
    }

    static {
        zeroByte = new byte[1];
        zeroByte[0] = 0;
    }
}
