package com.tencent.wns.config;

/**
 * One server address of a configured IP list: the IP and port, the kind of server (type) and the
 * operator whose network it serves.
 */
public class IpEntry {
    public String ip;
    public int port;
    public int type;
    public int operator;

    public IpEntry(String ip, int port, int type, int operator) {
        this.ip = ip;
        this.port = port;
        this.type = type;
        this.operator = operator;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
