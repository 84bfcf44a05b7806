// Stand-in for the micro protocol buffer library: reads the protocol buffer wire format.
package com.tencent.mobileqq.pb;

import java.nio.charset.StandardCharsets;

/** Reads what {@link CodedOutput} writes, from a slice of a byte array. */
public final class CodedInput {
    private final byte[] buf;
    private int pos;
    private final int limit;

    public CodedInput(byte[] buf, int offset, int length) {
        this.buf = buf;
        this.pos = offset;
        this.limit = offset + length;
    }

    public boolean isAtEnd() {
        return pos >= limit;
    }

    private byte next() throws InvalidProtocolBufferMicroException {
        if (pos >= limit) {
            throw new InvalidProtocolBufferMicroException("truncated message");
        }
        return buf[pos++];
    }

    public long readVarint() throws InvalidProtocolBufferMicroException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = next();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidProtocolBufferMicroException("malformed varint");
    }

    public long readFixed64() throws InvalidProtocolBufferMicroException {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result |= (long) (next() & 0xFF) << (8 * i);
        }
        return result;
    }

    public int readFixed32() throws InvalidProtocolBufferMicroException {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result |= (next() & 0xFF) << (8 * i);
        }
        return result;
    }

    public byte[] readBytes() throws InvalidProtocolBufferMicroException {
        long len = readVarint();
        if (len < 0 || len > limit - pos) {
            throw new InvalidProtocolBufferMicroException("bad length " + len);
        }
        byte[] out = new byte[(int) len];
        System.arraycopy(buf, pos, out, 0, out.length);
        pos += out.length;
        return out;
    }

    public String readString() throws InvalidProtocolBufferMicroException {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    /** Passes over one value of the given wire type. */
    public void skip(int wireType) throws InvalidProtocolBufferMicroException {
        switch (wireType) {
            case CodedOutput.WIRE_VARINT:
                readVarint();
                break;
            case CodedOutput.WIRE_FIXED64:
                readFixed64();
                break;
            case CodedOutput.WIRE_LENGTH:
                readBytes();
                break;
            case CodedOutput.WIRE_FIXED32:
                readFixed32();
                break;
            // Wire types 3 and 4 mark the start and end of a group. Protocol buffers' own readers
            // pass over them, but here they throw.
            default:
                throw new InvalidProtocolBufferMicroException("unknown wire type " + wireType);
        }
    }
}
