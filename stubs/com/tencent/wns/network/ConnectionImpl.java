// Stand-in for the push/transport SDK's native connection; its native library is not here, so nothing is sent.
package com.tencent.wns.network;

import app.network.ConnectionListener;

public class ConnectionImpl {
    protected final int type;
    protected ConnectionListener callback;

    public ConnectionImpl(int type) {
        this.type = type;
    }

    /** The native library is never loaded in the stand-in. */
    public static boolean isLibLoaded() {
        return false;
    }

    public void setCallback(ConnectionListener callback) {
        this.callback = callback;
    }

    /** Posts a message to the connection's thread, which does not run in the stand-in. */
    public boolean PostMessage(int messageId, Object message, int timeout, serverselect.SendCallback callback) {
        return false;
    }

    public int getConnectionType() {
        return type;
    }

    public boolean SendData(byte[] data, int command, int sendId, int timeout) {
        return false;
    }

    public boolean connect(String ip, int port, String proxyIp, int proxyPort, int timeout, int flags) {
        return false;
    }

    public boolean disconnect() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public boolean isSendDone(int sendId) {
        return false;
    }

    public void removeAllSendData() {
    }

    public void removeSendData(int sendId) {
    }

    public boolean start() {
        return false;
    }

    public boolean stop() {
        return false;
    }

    public void wakeUp() {
    }
}
