// Stand-in for the micro protocol buffer library: one field of a message.
package com.tencent.mobileqq.pb;

import message.MessageBase;

/**
 * A field knows whether it holds a value, writes itself under the field number its message gives
 * it, reads one wire value into itself and copies another field of its own kind.
 */
public abstract class PBField<V> extends MessageBase {
    protected boolean hasFlag;

    @Override
    public boolean has() {
        return hasFlag;
    }

    public abstract void clear();

    protected abstract void writeTo(CodedOutput out, int fieldNumber);

    protected abstract void readFrom(CodedInput in, int wireType) throws InvalidProtocolBufferMicroException;

    protected abstract void copyFrom(PBField<?> other);
}
