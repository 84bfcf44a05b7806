// Stand-in for the micro protocol buffer library: a field holding one int value.
package com.tencent.mobileqq.pb;

/** get(), getValue() and b() read the value; set(), setValue() and d() write it and mark it set. */
public class PBIntField extends PBValueField<Integer> {
    public PBIntField() {
        super(PBCodec.INT, 0);
    }

    public PBIntField(int initial) {
        super(PBCodec.INT, initial);
    }

    public int get() {
        return value;
    }

    public int getValue() {
        return value;
    }

    public int b() {
        return value;
    }

    public void set(int v) {
        put(v);
    }

    public void setValue(int v) {
        put(v);
    }

    public void d(int v) {
        put(v);
    }
}
