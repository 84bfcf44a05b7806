// Stand-in for the micro protocol buffer library: a field holding one double value.
package com.tencent.mobileqq.pb;

/** get(), getValue() and b() read the value; set(), setValue() and d() write it and mark it set. */
public class PBDoubleField extends PBValueField<Double> {
    public PBDoubleField() {
        super(PBCodec.DOUBLE, 0d);
    }

    public PBDoubleField(double initial) {
        super(PBCodec.DOUBLE, initial);
    }

    public double get() {
        return value;
    }

    public double getValue() {
        return value;
    }

    public double b() {
        return value;
    }

    public void set(double v) {
        put(v);
    }

    public void setValue(double v) {
        put(v);
    }

    public void d(double v) {
        put(v);
    }
}
