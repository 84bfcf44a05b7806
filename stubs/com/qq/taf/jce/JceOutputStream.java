// Stand-in for the TAF/JCE serialization library: writes tagged values into a growing byte buffer.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes each value as a head (tag and kind) followed by its body. A head is one byte for tags
 * below 15: the tag in the high four bits and the kind in the low four; larger tags put 15 in the
 * high bits and the tag in a second byte. Numbers are written in the fewest bytes that hold them
 * and zero is a head alone. Strings carry their byte length, containers their element count.
 */
public class JceOutputStream {
    private ByteBuffer bs;
    protected String sServerEncoding = "UTF-8";

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        bs = ByteBuffer.allocate(capacity);
    }

    public int setServerEncoding(String encoding) {
        sServerEncoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[bs.position()];
        System.arraycopy(bs.array(), 0, out, 0, bs.position());
        return out;
    }

    public void reserve(int len) {
        if (bs.remaining() < len) {
            int size = Math.max((bs.capacity() + len) * 2, 64);
            ByteBuffer grown = ByteBuffer.allocate(size);
            grown.put(bs.array(), 0, bs.position());
            bs = grown;
        }
    }

    public void writeHead(byte type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new JceEncodeException("tag out of range: " + tag);
        }
        if (tag < 15) {
            reserve(1);
            bs.put((byte) ((tag << 4) | type));
        } else {
            reserve(2);
            bs.put((byte) (0xF0 | type));
            bs.put((byte) tag);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            writeHead((byte) JceType.ZERO, tag);
        } else {
            writeHead((byte) JceType.BYTE, tag);
            reserve(1);
            bs.put(b);
        }
    }

    public void write(short n, int tag) {
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead((byte) JceType.SHORT, tag);
            reserve(2);
            bs.putShort(n);
        }
    }

    public void write(int n, int tag) {
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead((byte) JceType.INT, tag);
            reserve(4);
            bs.putInt(n);
        }
    }

    public void write(long n, int tag) {
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead((byte) JceType.LONG, tag);
            reserve(8);
            bs.putLong(n);
        }
    }

    public void write(float n, int tag) {
        writeHead((byte) JceType.FLOAT, tag);
        reserve(4);
        bs.putFloat(n);
    }

    public void write(double n, int tag) {
        writeHead((byte) JceType.DOUBLE, tag);
        reserve(8);
        bs.putDouble(n);
    }

    public void write(char c, int tag) {
        write((short) c, tag);
    }

    public void write(String s, int tag) {
        byte[] body;
        try {
            body = s.getBytes(sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            body = s.getBytes();
        }
        if (body.length <= 255) {
            writeHead((byte) JceType.STRING1, tag);
            reserve(1 + body.length);
            bs.put((byte) body.length);
        } else {
            writeHead((byte) JceType.STRING4, tag);
            reserve(4 + body.length);
            bs.putInt(body.length);
        }
        bs.put(body);
    }

    public void write(byte[] bytes, int tag) {
        writeHead((byte) JceType.BYTES, tag);
        // The count follows the head directly; the public JCE writer puts a BYTE-kind head with
        // tag 0 between the head and the count, so the two byte layouts differ.
        write(bytes.length, 0);
        reserve(bytes.length);
        bs.put(bytes);
    }

    public void write(JceStruct struct, int tag) {
        writeHead((byte) JceType.STRUCT_BEGIN, tag);
        struct.writeTo(this);
        writeHead((byte) JceType.STRUCT_END, 0);
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        writeHead((byte) JceType.MAP, tag);
        write(map == null ? 0 : map.size(), 0);
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        }
    }

    public <T> void write(Collection<T> list, int tag) {
        writeHead((byte) JceType.LIST, tag);
        write(list == null ? 0 : list.size(), 0);
        if (list != null) {
            for (T item : list) {
                write(item, 0);
            }
        }
    }

    public <T> void write(T[] array, int tag) {
        writeArray(array, tag);
    }

    public void write(short[] array, int tag) {
        writeArray(array, tag);
    }

    public void write(int[] array, int tag) {
        writeArray(array, tag);
    }

    public void write(long[] array, int tag) {
        writeArray(array, tag);
    }

    public void write(float[] array, int tag) {
        writeArray(array, tag);
    }

    public void write(double[] array, int tag) {
        writeArray(array, tag);
    }

    public void write(boolean[] array, int tag) {
        writeArray(array, tag);
    }

    private void writeArray(Object array, int tag) {
        int n = Array.getLength(array);
        writeHead((byte) JceType.LIST, tag);
        write(n, 0);
        for (int i = 0; i < n; i++) {
            write(Array.get(array, i), 0);
        }
    }

    /** Writes a value whose kind is known only at run time. */
    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof Character) {
            write(((Character) o).charValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o != null && o.getClass().isArray()) {
            writeArray(o, tag);
        } else {
            throw new JceEncodeException("cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
