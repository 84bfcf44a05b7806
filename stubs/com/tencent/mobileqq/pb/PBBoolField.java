// Stand-in for the micro protocol buffer library: a field holding one boolean value.
package com.tencent.mobileqq.pb;

/** get(), getValue() and b() read the value; set(), setValue() and d() write it and mark it set. */
public class PBBoolField extends PBValueField<Boolean> {
    public PBBoolField() {
        super(PBCodec.BOOL, false);
    }

    public PBBoolField(boolean initial) {
        super(PBCodec.BOOL, initial);
    }

    public boolean get() {
        return value;
    }

    public boolean getValue() {
        return value;
    }

    public boolean b() {
        return value;
    }

    public void set(boolean v) {
        put(v);
    }

    public void setValue(boolean v) {
        put(v);
    }

    public void d(boolean v) {
        put(v);
    }
}
