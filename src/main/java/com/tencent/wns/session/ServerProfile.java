package com.tencent.wns.session;

import java.io.Serializable;

/**
 * One server to connect to: its host (a name or an IP) and port, the proxy to go through (none
 * when the proxy IP is null), the protocol (1 TCP, 2 HTTP) and the server type, which tells where
 * the entry came from (7 test server, 8 chosen by the speed test, 9 free-flow server...).
 * The one-letter accessors are the names the session code uses: b proxy port, c protocol,
 * d proxy IP, e host, f port, g type.
 */
public class ServerProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serverIp;
    private int serverPort;
    private String proxyIp;
    private int proxyPort;
    private int protocol;
    private int serverType;

    public ServerProfile(String serverIp, int serverPort, int protocol, int serverType) {
        this(serverIp, serverPort, null, 0, protocol, serverType);
    }

    public ServerProfile(String serverIp, int serverPort, String proxyIp, int proxyPort, int protocol, int serverType) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
        this.protocol = protocol;
        this.serverType = serverType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getServerHost() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getProtocol() {
        return protocol;
    }

    public int b() {
        return proxyPort;
    }

    public int c() {
        return protocol;
    }

    public String d() {
        return proxyIp;
    }

    public String e() {
        return serverIp;
    }

    public int f() {
        return serverPort;
    }

    public int g() {
        return serverType;
    }

    @Override
    public String toString() {
        return "ServerProfile[" + serverIp + ":" + serverPort + ", proxy " + proxyIp + ":" + proxyPort
                + ", protocol " + protocol + ", type " + serverType + "]";
    }
}
