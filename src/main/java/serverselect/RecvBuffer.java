package serverselect;

import com.tencent.wns.session.WnsSocketExecption;

/**
 * What a session's connection received, handed to the packet callback as it comes; the codec the
 * callback feeds joins the pieces into frames.
 */
public class RecvBuffer {
    public final PacketCallback callback;
    public final int capacity;

    public RecvBuffer(PacketCallback callback, int capacity) {
        this.callback = callback;
        this.capacity = capacity;
    }

    public void append(byte[] data) throws WnsSocketExecption {
        callback.onData(data);
    }

    /** Nothing is held between pieces, so nothing is dropped. */
    public void clear() {
    }
}
