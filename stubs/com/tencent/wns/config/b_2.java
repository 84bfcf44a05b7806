// Stand-in for the WNS client library: a server address (b: the ip, c: the port).
package com.tencent.wns.config;

public class b_2 {
    public String b;
    public int c;

    public b_2(String ip, int port) {
        this.b = ip;
        this.c = port;
    }
}
