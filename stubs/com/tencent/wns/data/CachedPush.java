// Stand-in for the WNS client library: a push as the service caches it until the app has it.
package com.tencent.wns.data;

/**
 * A push record ({@link f_2}) with its flag and the way it came: the add time (c/h) is the time the
 * server added it, the cache time (g/l) the time it was stored, as the push table keeps them.
 */
public class CachedPush extends f_2 {
    private int flag;
    private byte reqType;

    /** A new push, cached now. */
    public static CachedPush create() {
        CachedPush push = new CachedPush();
        push.l(System.currentTimeMillis());
        return push;
    }

    /** The push a stored record holds. */
    public static CachedPush of(f_2 record) {
        CachedPush push = new CachedPush();
        push.i(record.d());
        push.l(record.g());
        push.h(record.c());
        push.flag = record.e();
        return push;
    }

    public byte[] getData() {
        return d();
    }

    public void setData(byte[] data) {
        i(data);
    }

    public long getAddTime() {
        return c();
    }

    public void setAddTime(long addTime) {
        h(addTime);
    }

    public long getCacheTime() {
        return g();
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int e() {
        return flag;
    }

    public void setReqType(byte reqType) {
        this.reqType = reqType;
        k(reqType);
    }
}
