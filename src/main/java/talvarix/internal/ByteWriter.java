/*
 * Encodes a message's fields into bytes by wrapping a JceOutputStream. Each write call appends one
 * field under its numeric tag, and toByteArray returns everything written so far.
 */
package talvarix.internal;

import com.qq.taf.jce.JceOutputStream;

import java.util.Collection;
import java.util.Map;

/**
 * Writes the tagged fields of a message, e.g. writeInt(value, tag); toByteArray gives the bytes.
 */
public final class ByteWriter {
    private final JceOutputStream out;

    public ByteWriter(int initialCapacity) {
        this(new JceOutputStream(initialCapacity));
    }

    ByteWriter(JceOutputStream out) {
        this.out = out;
    }

    /**
     * setCharset and setEncoding do the same thing: both set the stream's server encoding, which
     * is used for the strings written after the call.
     */
    public void setCharset(String charset) {
        out.setServerEncoding(charset);
    }

    public void setEncoding(String charset) {
        out.setServerEncoding(charset);
    }

    public void writeInt(int value, int tag) {
        out.write(value, tag);
    }

    public void writeLong(long value, int tag) {
        out.write(value, tag);
    }

    public void writeString(String value, int tag) {
        out.write(value, tag);
    }

    public void writeBytes(byte[] value, int tag) {
        out.write(value, tag);
    }

    /**
     * Lists and maps go to the stream's generic writers, so their elements must be types the
     * stream can encode.
     */
    public <T> void writeList(Collection<T> list, int tag) {
        out.write(list, tag);
    }

    public <K, V> void writeMap(Map<K, V> map, int tag) {
        out.write(map, tag);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
