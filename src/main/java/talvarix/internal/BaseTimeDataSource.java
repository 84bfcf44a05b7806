package talvarix.internal;

/**
 * The server's answer to command 491: the server time in milliseconds.
 */
public final class BaseTimeDataSource extends ProtoMessage {
    public long serverTime = 0L;

    public BaseTimeDataSource() {
    }

    @Override
    public final void readFrom(ByteReader st) {
        serverTime = st.readLong(serverTime, 0, true);
    }

    @Override
    public final void writeTo(ByteWriter st) {
        st.writeLong(serverTime, 0);
    }
}
