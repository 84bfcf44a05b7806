// Stand-in for protobuf-micro's ByteStringMicro (com.google.protobuf.micro), which no served artifact holds: an immutable run of bytes.
package com.google.protobuf.micro;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Wraps a private byte array; copyFrom and toByteArray each copy it, so no caller shares the
 * array.
 */
public final class ByteStringMicro {
    public static final ByteStringMicro EMPTY = new ByteStringMicro(new byte[0]);

    private final byte[] bytes;

    private ByteStringMicro(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteStringMicro copyFrom(byte[] bytes) {
        return new ByteStringMicro(Arrays.copyOf(bytes, bytes.length));
    }

    public static ByteStringMicro copyFromUtf8(String text) {
        return new ByteStringMicro(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, bytes.length);
    }

    public String toStringUtf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public int size() {
        return bytes.length;
    }
}
