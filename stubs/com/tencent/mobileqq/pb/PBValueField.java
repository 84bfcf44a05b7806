// Stand-in for the micro protocol buffer library: a field holding one scalar value.
package com.tencent.mobileqq.pb;

public abstract class PBValueField<V> extends PBField<V> {
    protected final PBCodec<V> codec;
    protected final V defaultValue;
    protected V value;

    protected PBValueField(PBCodec<V> codec, V defaultValue) {
        this.codec = codec;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    protected void put(V v) {
        value = v;
        hasFlag = true;
    }

    @Override
    public void clear() {
        value = defaultValue;
        hasFlag = false;
    }

    @Override
    protected void writeTo(CodedOutput out, int fieldNumber) {
        if (hasFlag && value != null) {
            out.writeKey(fieldNumber, codec.wireType());
            codec.write(out, value);
        }
    }

    @Override
    protected void readFrom(CodedInput in, int wireType) throws InvalidProtocolBufferMicroException {
        if (wireType != codec.wireType()) {
            in.skip(wireType);
            return;
        }
        put(codec.read(in));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void copyFrom(PBField<?> other) {
        PBValueField<V> o = (PBValueField<V>) other;
        value = o.value;
        hasFlag = o.hasFlag;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
