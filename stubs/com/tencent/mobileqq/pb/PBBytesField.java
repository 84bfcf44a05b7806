// Stand-in for the micro protocol buffer library: a field holding one BytesValue value.
package com.tencent.mobileqq.pb;

import pb.BytesValue;

/** get(), getValue() and b() read the value; set(), setValue() and d() write it and mark it set. */
public class PBBytesField extends PBValueField<BytesValue> {
    public PBBytesField() {
        super(PBCodec.BYTES, BytesValue.EMPTY);
    }

    public PBBytesField(BytesValue initial) {
        super(PBCodec.BYTES, initial);
    }

    public BytesValue get() {
        return value;
    }

    public BytesValue getValue() {
        return value;
    }

    public BytesValue b() {
        return value;
    }

    /** The value read as UTF-8 text. */
    public String toStringUtf8() {
        return value.toStringUtf8();
    }

    public void set(BytesValue v) {
        put(v);
    }

    public void setValue(BytesValue v) {
        put(v);
    }

    public void d(BytesValue v) {
        put(v);
    }
}
