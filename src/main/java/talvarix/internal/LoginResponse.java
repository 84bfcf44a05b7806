package talvarix.internal;

/**
 * The server's answer to a LoginInfo login: the account id and its login key.
 */
public final class LoginResponse extends ProtoMessage {
    public long accountId = 0L;
    public String loginkey = "";

    public LoginResponse() {
    }

    @Override
    public final void readFrom(ByteReader st) {
        accountId = st.readLong(accountId, 0, true);
        loginkey = st.readString(1, false);
    }

    @Override
    public final void writeTo(ByteWriter st) {
        st.writeLong(accountId, 0);
        if (loginkey != null) {
            st.writeString(loginkey, 1);
        }
    }
}
