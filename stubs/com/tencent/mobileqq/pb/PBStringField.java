// Stand-in for the micro protocol buffer library: a field holding one String value.
package com.tencent.mobileqq.pb;

/** get(), getValue(), a() and b() read the value; set(), setValue() and d() write it and mark it set. */
public class PBStringField extends PBValueField<String> {
    public PBStringField() {
        super(PBCodec.STRING, "");
    }

    public PBStringField(String initial) {
        super(PBCodec.STRING, initial);
    }

    public String get() {
        return value;
    }

    public String getValue() {
        return value;
    }

    public String a() {
        return value;
    }

    public String b() {
        return value;
    }

    public void set(String v) {
        put(v);
    }

    public void setValue(String v) {
        put(v);
    }

    public void d(String v) {
        put(v);
    }
}
