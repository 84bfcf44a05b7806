package talvarix.internal;

/**
 * The login data of a signed phone number: the number, the time of its sign and the sign, sent
 * inside LoginInfo.loginInfo.
 */
public final class PhoneSignInfo extends ProtoMessage {
    public String phoneNum = "";
    public String timeStamp = "";
    public String sign = "";

    public PhoneSignInfo() {
    }

    @Override
    public final void readFrom(ByteReader st) {
        phoneNum = st.readString(0, true);
        timeStamp = st.readString(1, false);
        sign = st.readString(2, false);
    }

    @Override
    public final void writeTo(ByteWriter st) {
        st.writeString(phoneNum, 0);
        if (timeStamp != null) {
            st.writeString(timeStamp, 1);
        }
        if (sign != null) {
            st.writeString(sign, 2);
        }
    }
}
