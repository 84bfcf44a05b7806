package talvarix.internal;

/**
 * The request of the server time (command 491): the local time when it was sent.
 */
public final class ActivityRunner extends ProtoMessage {
    public long startTime = 0L;

    public ActivityRunner() {
    }

    @Override
    public final void readFrom(ByteReader st) {
        startTime = st.readLong(startTime, 0, true);
    }

    @Override
    public final void writeTo(ByteWriter st) {
        st.writeLong(startTime, 0);
    }
}
