package talvarix.internal;

import com.qq.taf.jce.JceInputStream;

/**
 * Reads the tagged fields of a message, e.g. readInt(defaultValue, tag, required).
 */
public final class ByteReader {
    private final JceInputStream in;

    public ByteReader(byte[] data) {
        this(new JceInputStream(data));
    }

    ByteReader(JceInputStream in) {
        this.in = in;
    }

    public void setCharset(String charset) {
        in.setServerEncoding(charset);
    }

    public void setEncoding(String charset) {
        in.setServerEncoding(charset);
    }

    public int readInt(int defaultValue, int tag, boolean required) {
        return in.read(defaultValue, tag, required);
    }

    public long readLong(long defaultValue, int tag, boolean required) {
        return in.read(defaultValue, tag, required);
    }

    public String readString(int tag, boolean required) {
        return in.readString(tag, required);
    }

    public byte[] readBytes(int tag, boolean required) {
        return in.read((byte[]) null, tag, required);
    }

    /** Reads a value shaped like the template: a number, string, list, map or message. */
    public Object readValue(Object template, int tag, boolean required) {
        return in.read(template, tag, required);
    }
}
