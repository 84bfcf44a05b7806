/*
 * Base type for a selector-driven connection: it keeps the peer address and a volatile closed flag
 * that other threads can read. handleSelectionKey dispatches on the key's ready operations, and a
 * key that is already cancelled when its ready set is read counts as a disconnect with reason -1.
 */
package app.channel;

import com.qq.qcloud.utils.LogUtils;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

public class Connection {
    public String address;

    protected volatile boolean closed;

    public void onConnect() {}

    public void disconnect(int reason) {
        closed = true;
        throw null;
    }

    public void handleSelectionKey(SelectionKey key) throws IOException {
        int ops;
        try {
            ops = key.readyOps();
        } catch (CancelledKeyException e) {
            LogUtils.logWarnThrowable("Connection-L", "Selection key invalid.", e);
            disconnect(-1);
            return;
        }
        if ((ops & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
            throw null;
        }
        if ((ops & SelectionKey.OP_WRITE) == SelectionKey.OP_WRITE) {
            throw null;
        }
    }
}
