// Stand-in for the micro protocol buffer library: a field holding one long value.
package com.tencent.mobileqq.pb;

/** get(), getValue() and b() read the value; set(), setValue() and d() write it and mark it set. */
public class PBLongField extends PBValueField<Long> {
    public PBLongField() {
        super(PBCodec.LONG, 0L);
    }

    public PBLongField(long initial) {
        super(PBCodec.LONG, initial);
    }

    public long get() {
        return value;
    }

    public long getValue() {
        return value;
    }

    public long b() {
        return value;
    }

    public void set(long v) {
        put(v);
    }

    public void setValue(long v) {
        put(v);
    }

    public void d(long v) {
        put(v);
    }
}
