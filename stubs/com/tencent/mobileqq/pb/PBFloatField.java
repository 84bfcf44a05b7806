// Stand-in for the micro protocol buffer library: a field holding one float value.
package com.tencent.mobileqq.pb;

/** get(), getValue() and b() read the value; set(), setValue() and d() write it and mark it set. */
public class PBFloatField extends PBValueField<Float> {
    public PBFloatField() {
        super(PBCodec.FLOAT, 0f);
    }

    public PBFloatField(float initial) {
        super(PBCodec.FLOAT, initial);
    }

    public float get() {
        return value;
    }

    public float getValue() {
        return value;
    }

    public float b() {
        return value;
    }

    public void set(float v) {
        put(v);
    }

    public void setValue(float v) {
        put(v);
    }

    public void d(float v) {
        put(v);
    }
}
