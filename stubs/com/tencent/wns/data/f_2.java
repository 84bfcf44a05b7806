// Stand-in for the WNS client library: one push message as the client keeps it until it is handled.
package com.tencent.wns.data;

import android.content.Intent;

/**
 * a(): a new, empty record. g/l: the time the server sent it; c/h: the time it was stored;
 * d/i: its data; k: where it came from; e: its flags (bit 0: skipped). b(Intent): the pushes of
 * a push broadcast ("wns.push.data", one byte array each; "wns.push.time", the time each was sent).
 */
public class f_2 {
    private long time;
    private long addTime;
    private byte[] data;
    private byte source;
    private int flags;

    public static f_2 a() {
        return new f_2();
    }

    public static f_2[] b(Intent intent) {
        Object data = intent.getSerializableExtra("wns.push.data");
        if (!(data instanceof byte[][])) {
            return new f_2[0];
        }
        byte[][] bodies = (byte[][]) data;
        long[] times = intent.getLongArrayExtra("wns.push.time");
        long now = System.currentTimeMillis();
        f_2[] pushes = new f_2[bodies.length];
        for (int i = 0; i < bodies.length; i++) {
            f_2 push = a();
            push.i(bodies[i]);
            push.l(times != null && i < times.length ? times[i] : now);
            push.h(now);
            pushes[i] = push;
        }
        return pushes;
    }

    public int e() {
        return flags;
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
