// Stand-in for the WNS client library: one push message as the client keeps it until it is handled.
package com.tencent.wns.data;

/**
 * a(): a new, empty record. g/l: the time the server sent it; c/h: the time it was stored;
 * d/i: its data; k: where it came from.
 */
public class f_2 {
    private long time;
    private long addTime;
    private byte[] data;
    private byte source;

    public static f_2 a() {
        return new f_2();
    }

    public long g() {
        return time;
    }

    public long c() {
        return addTime;
    }

    public byte[] d() {
        return data;
    }

    public void l(long time) {
        this.time = time;
    }

    public void h(long addTime) {
        this.addTime = addTime;
    }

    public void i(byte[] data) {
        this.data = data;
    }

    public void k(byte source) {
        this.source = source;
    }
}
