// Stand-in for the contacts sync SDK's server address.
package com.tencent.qqpim.sdk.sync.datasync.dhw;

public class ServerAddr {
    public String ip;
    public String host;
    public int port;

    public ServerAddr(String host, int port) {
        this.ip = host;
        this.host = host;
        this.port = port;
    }
}
