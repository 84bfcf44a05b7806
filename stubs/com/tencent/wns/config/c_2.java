// Stand-in for the WNS client library: the settings of the servers the sessions use (the operator the
// server says the device is on) and how a server address the server sends is read.
package com.tencent.wns.config;

import com.tencent.wns.jce.LANRITIX.WnsIpInfo;

public class c_2 {
    public static final c_2 INSTANCE = new c_2();

    public volatile int operator;

    /** Takes the operator the server named. */
    public void n(int operator) {
        this.operator = operator;
    }

    /** The address a server entry names: its ip (four bytes, high first) and port. */
    public static b_2 o(WnsIpInfo info, int type) {
        int ip = info.ip;
        String text = ((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
        return new b_2(text, info.port & 0xffff);
    }
}
