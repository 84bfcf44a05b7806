// Stand-in for the carrier SDK's TCP connection manager: no connection is ever open.
package talvarix.internal;

public final class TcpNetworkManager {
    public final boolean isConnected() {
        return false;
    }
}
