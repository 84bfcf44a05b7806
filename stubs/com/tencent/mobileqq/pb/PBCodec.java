// Stand-in for the micro protocol buffer library: how one value of each scalar kind goes on the wire.
package com.tencent.mobileqq.pb;

import pb.BytesValue;

public abstract class PBCodec<V> {
    public abstract int wireType();

    public abstract void write(CodedOutput out, V value);

    public abstract V read(CodedInput in) throws InvalidProtocolBufferMicroException;

    public static final PBCodec<Integer> INT = new PBCodec<Integer>() {
        public int wireType() {
            return CodedOutput.WIRE_VARINT;
        }

        public void write(CodedOutput out, Integer value) {
            out.writeVarint(value.longValue());
        }

        public Integer read(CodedInput in) throws InvalidProtocolBufferMicroException {
            return (int) in.readVarint();
        }
    };

    public static final PBCodec<Long> LONG = new PBCodec<Long>() {
        public int wireType() {
            return CodedOutput.WIRE_VARINT;
        }

        public void write(CodedOutput out, Long value) {
            out.writeVarint(value);
        }

        public Long read(CodedInput in) throws InvalidProtocolBufferMicroException {
            return in.readVarint();
        }
    };

    public static final PBCodec<Boolean> BOOL = new PBCodec<Boolean>() {
        public int wireType() {
            return CodedOutput.WIRE_VARINT;
        }

        public void write(CodedOutput out, Boolean value) {
            out.writeVarint(value ? 1 : 0);
        }

        public Boolean read(CodedInput in) throws InvalidProtocolBufferMicroException {
            return in.readVarint() != 0;
        }
    };

    public static final PBCodec<Double> DOUBLE = new PBCodec<Double>() {
        public int wireType() {
            return CodedOutput.WIRE_FIXED64;
        }

        public void write(CodedOutput out, Double value) {
            out.writeFixed64(Double.doubleToLongBits(value));
        }

        public Double read(CodedInput in) throws InvalidProtocolBufferMicroException {
            return Double.longBitsToDouble(in.readFixed64());
        }
    };

    public static final PBCodec<Float> FLOAT = new PBCodec<Float>() {
        public int wireType() {
            return CodedOutput.WIRE_FIXED32;
        }

        public void write(CodedOutput out, Float value) {
            out.writeFixed32(Float.floatToIntBits(value));
        }

        public Float read(CodedInput in) throws InvalidProtocolBufferMicroException {
            return Float.intBitsToFloat(in.readFixed32());
        }
    };

    public static final PBCodec<String> STRING = new PBCodec<String>() {
        public int wireType() {
            return CodedOutput.WIRE_LENGTH;
        }

        public void write(CodedOutput out, String value) {
            out.writeString(value);
        }

        public String read(CodedInput in) throws InvalidProtocolBufferMicroException {
            return in.readString();
        }
    };

    public static final PBCodec<BytesValue> BYTES = new PBCodec<BytesValue>() {
        public int wireType() {
            return CodedOutput.WIRE_LENGTH;
        }

        public void write(CodedOutput out, BytesValue value) {
            out.writeBytes(value.toByteArray());
        }

        public BytesValue read(CodedInput in) throws InvalidProtocolBufferMicroException {
            return BytesValue.copyFrom(in.readBytes());
        }
    };
}
