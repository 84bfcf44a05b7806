// Stand-in for the WNS TCP transport (its socket engine is not bundled): it does not start, connect or
// send, so every call answers false.
package app.network;

import serverselect.SendCallback;

public class TcpConnection implements ConnectionApi {
    private final ConnectionListener listener;

    public TcpConnection(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean PostMessage(int messageId, Object message, int timeout, SendCallback callback) {
        return false;
    }

    @Override
    public boolean SendData(byte[] data, int command, int sendId, int timeout) {
        return false;
    }

    @Override
    public boolean connect(String ip, int port, String proxyIp, int proxyPort, int timeout, int flags) {
        return false;
    }

    @Override
    public boolean disconnect() {
        return false;
    }

    /** 1: a TCP connection. */
    @Override
    public int getConnectionType() {
        return 1;
    }

    @Override
    public String getServerIP() {
        return null;
    }

    @Override
    public int getServerPort() {
        return 0;
    }

    @Override
    public boolean isSendDone(int sendId) {
        return false;
    }

    @Override
    public boolean start() {
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public void wakeUp() {
    }
}
