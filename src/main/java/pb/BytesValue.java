package pb;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An unchangeable run of bytes, the value of a bytes field in a protocol buffer message. Every
 * factory copies the array it is given, so a later change to that array does not reach the value.
 */
public final class BytesValue {
    public static final BytesValue EMPTY = new BytesValue(new byte[0]);

    private final byte[] bytes;

    private BytesValue(byte[] bytes) {
        this.bytes = bytes;
    }

    public static BytesValue copyFrom(byte[] bytes) {
        return new BytesValue(bytes.clone());
    }

    public static BytesValue fromBytes(byte[] bytes) {
        return copyFrom(bytes);
    }

    public static BytesValue wrap(byte[] bytes) {
        return copyFrom(bytes);
    }

    public static BytesValue from(byte[] bytes) {
        return copyFrom(bytes);
    }

    public static BytesValue of(byte[] bytes) {
        return copyFrom(bytes);
    }

    /** The UTF-8 bytes of the text. */
    public static BytesValue fromString(String text) {
        return new BytesValue(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    /** The bytes, as a copy. */
    public byte[] f() {
        return toByteArray();
    }

    public String toStringUtf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public int size() {
        return bytes.length;
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BytesValue && Arrays.equals(bytes, ((BytesValue) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
