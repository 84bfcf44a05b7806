// Stand-in for the TAF/JCE serialization library: reads tagged values written by JceOutputStream.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads fields in rising tag order. A read for a tag skips the fields before it; when the tag is
 * absent the given default comes back, or a {@link JceDecodeException} when the field is required.
 * Templates (a sample list element, a sample map entry, a struct instance) tell the reader what
 * kind of value to build.
 */
public final class JceInputStream {
    private ByteBuffer bs;
    protected String sServerEncoding = "UTF-8";

    /** The tag and kind of one field head. */
    public static class HeadData {
        public byte type;
        public int tag;
    }

    public JceInputStream(byte[] bytes) {
        bs = ByteBuffer.wrap(bytes);
    }

    public int setServerEncoding(String encoding) {
        sServerEncoding = encoding;
        return 0;
    }

    private int readHead(HeadData head) {
        int b = bs.get() & 0xFF;
        head.type = (byte) (b & 0x0F);
        head.tag = b >> 4;
        if (head.tag == 15) {
            head.tag = bs.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    private int peakHead(HeadData head) {
        int pos = bs.position();
        int len = readHead(head);
        bs.position(pos);
        return len;
    }

    /**
     * Moves to the head of the field with this tag and returns true, or stops before the first
     * field with a larger tag (or the end of the enclosing struct) and returns false.
     */
    public boolean skipToTag(int tag) {
        HeadData head = new HeadData();
        while (bs.hasRemaining()) {
            int len = peakHead(head);
            if (head.type == JceType.STRUCT_END || tag < head.tag) {
                return false;
            }
            if (tag == head.tag) {
                return true;
            }
            bs.position(bs.position() + len);
            skipField(head.type);
        }
        return false;
    }

    /** Skips to just after the end mark of the struct being read. */
    public void skipToStructEnd() {
        HeadData head = new HeadData();
        do {
            readHead(head);
            skipField(head.type);
        } while (head.type != JceType.STRUCT_END);
    }

    private void skipField() {
        HeadData head = new HeadData();
        readHead(head);
        skipField(head.type);
    }

    private void skipField(byte type) {
        switch (type) {
            case JceType.BYTE:
                skip(1);
                break;
            case JceType.SHORT:
                skip(2);
                break;
            case JceType.INT:
            case JceType.FLOAT:
                skip(4);
                break;
            case JceType.LONG:
            case JceType.DOUBLE:
                skip(8);
                break;
            case JceType.STRING1:
                skip(bs.get() & 0xFF);
                break;
            case JceType.STRING4:
                skip(bs.getInt());
                break;
            case JceType.MAP: {
                int n = read(0, 0, true);
                for (int i = 0; i < n * 2; i++) {
                    skipField();
                }
                break;
            }
            case JceType.LIST: {
                int n = read(0, 0, true);
                for (int i = 0; i < n; i++) {
                    skipField();
                }
                break;
            }
            case JceType.BYTES: {
                // The length follows the head directly here, matching what this stub's writer
                // produces; the public JCE format puts an extra BYTE-kind head with tag 0 before
                // the length.
                int n = read(0, 0, true);
                skip(n);
                break;
            }
            case JceType.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceType.STRUCT_END:
            case JceType.ZERO:
                break;
            default:
                throw new JceDecodeException("unknown field kind " + type);
        }
    }

    private void skip(int len) {
        bs.position(bs.position() + len);
    }

    /** Reads the head of the field with this tag, or returns null when the field is absent. */
    private HeadData fieldHead(int tag, boolean isRequire) {
        if (bs != null && skipToTag(tag)) {
            HeadData head = new HeadData();
            readHead(head);
            return head;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return null;
    }

    /**
     * Every integer kind is accepted for every integer field, and the byte, short and int readers
     * cast the result down, so a field stored as SHORT 300 read as a byte gives 44. The public JCE
     * reader instead throws a type mismatch when the stored kind is wider than the field being
     * read.
     */
    private long readInteger(HeadData head) {
        switch (head.type) {
            case JceType.ZERO:
                return 0;
            case JceType.BYTE:
                return bs.get();
            case JceType.SHORT:
                return bs.getShort();
            case JceType.INT:
                return bs.getInt();
            case JceType.LONG:
                return bs.getLong();
            default:
                throw new JceDecodeException("type mismatch, tag: " + head.tag + ", kind: " + head.type);
        }
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return read((byte) (b ? 1 : 0), tag, isRequire) != 0;
    }

    public byte read(byte b, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        return head == null ? b : (byte) readInteger(head);
    }

    public short read(short n, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        return head == null ? n : (short) readInteger(head);
    }

    public int read(int n, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        return head == null ? n : (int) readInteger(head);
    }

    public long read(long n, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        return head == null ? n : readInteger(head);
    }

    public char read(char c, int tag, boolean isRequire) {
        return (char) read((short) c, tag, isRequire);
    }

    public float read(float n, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return n;
        }
        if (head.type == JceType.FLOAT) {
            return bs.getFloat();
        }
        if (head.type == JceType.ZERO) {
            return 0;
        }
        throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
    }

    public double read(double n, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return n;
        }
        if (head.type == JceType.DOUBLE) {
            return bs.getDouble();
        }
        if (head.type == JceType.FLOAT) {
            return bs.getFloat();
        }
        if (head.type == JceType.ZERO) {
            return 0;
        }
        throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
    }

    public String readString(int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return null;
        }
        int len;
        if (head.type == JceType.STRING1) {
            len = bs.get() & 0xFF;
        } else if (head.type == JceType.STRING4) {
            len = bs.getInt();
            if (len < 0 || len > JceStruct.JCE_MAX_STRING_LENGTH) {
                throw new JceDecodeException("string too long: " + len);
            }
        } else {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
        }
        byte[] body = new byte[len];
        bs.get(body);
        try {
            return new String(body, sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }

    public String read(String s, int tag, boolean isRequire) {
        String value = readString(tag, isRequire);
        return value == null ? s : value;
    }

    public byte[] read(byte[] template, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type == JceType.BYTES) {
            // The public JCE reader first reads a second head and requires it to be of BYTE kind
            // before this length; this stub reads the length at once.
            int n = read(0, 0, true);
            if (n < 0 || n > bs.remaining()) {
                throw new JceDecodeException("bad byte array length: " + n);
            }
            byte[] out = new byte[n];
            bs.get(out);
            return out;
        }
        if (head.type == JceType.LIST) {
            int n = read(0, 0, true);
            byte[] out = new byte[n];
            for (int i = 0; i < n; i++) {
                out[i] = read(out[i], 0, true);
            }
            return out;
        }
        throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
    }

    public JceStruct read(JceStruct template, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type != JceType.STRUCT_BEGIN) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
        }
        JceStruct value = template.newInit();
        value.readFrom(this);
        skipToStructEnd();
        return value;
    }

    public <K, V> HashMap<K, V> readMap(Map<K, V> template, int tag, boolean isRequire) {
        return (HashMap<K, V>) readMap(new HashMap<K, V>(), template, tag, isRequire);
    }

    @SuppressWarnings("unchecked")
    private <K, V> Map<K, V> readMap(Map<K, V> out, Map<K, V> template, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type != JceType.MAP) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
        }
        // The head is already read before this check, so an absent required field throws and an
        // absent optional one gives null even with an empty template. The public JCE reader
        // returns a new empty map straight away for a null or empty template, without touching the
        // stream.
        if (template == null || template.isEmpty()) {
            skipContainer(2);
            return out;
        }
        Map.Entry<K, V> sample = template.entrySet().iterator().next();
        int n = read(0, 0, true);
        for (int i = 0; i < n; i++) {
            K key = (K) read(sample.getKey(), 0, true);
            V value = (V) read(sample.getValue(), 1, true);
            out.put(key, value);
        }
        return out;
    }

    private void skipContainer(int perItem) {
        int n = read(0, 0, true);
        for (int i = 0; i < n * perItem; i++) {
            skipField();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> readList(List<T> template, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type != JceType.LIST) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
        }
        ArrayList<T> out = new ArrayList<T>();
        // As with maps, an empty template here still consumes the field; the public JCE reader
        // returns a new empty list at once and leaves the stream where it was.
        if (template == null || template.isEmpty()) {
            skipContainer(1);
            return out;
        }
        T sample = template.get(0);
        int n = read(0, 0, true);
        for (int i = 0; i < n; i++) {
            out.add((T) read(sample, 0, true));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] readArray(T[] template, int tag, boolean isRequire) {
        if (template == null || template.length == 0) {
            throw new JceDecodeException("unable to get type of key and value.");
        }
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type != JceType.LIST) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
        }
        int n = read(0, 0, true);
        T[] out = (T[]) Array.newInstance(template[0].getClass(), n);
        for (int i = 0; i < n; i++) {
            out[i] = (T) read(template[0], 0, true);
        }
        return out;
    }

    public <T> T[] read(T[] template, int tag, boolean isRequire) {
        return readArray(template, tag, isRequire);
    }

    private Object readPrimitiveArray(Object template, int tag, boolean isRequire) {
        HeadData head = fieldHead(tag, isRequire);
        if (head == null) {
            return null;
        }
        if (head.type != JceType.LIST) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", kind: " + head.type);
        }
        int n = read(0, 0, true);
        Class<?> component = template.getClass().getComponentType();
        Object out = Array.newInstance(component, n);
        for (int i = 0; i < n; i++) {
            Array.set(out, i, read(Array.get(out, i), 0, true));
        }
        return out;
    }

    public short[] read(short[] template, int tag, boolean isRequire) {
        return (short[]) readPrimitiveArray(template, tag, isRequire);
    }

    public int[] read(int[] template, int tag, boolean isRequire) {
        return (int[]) readPrimitiveArray(template, tag, isRequire);
    }

    public long[] read(long[] template, int tag, boolean isRequire) {
        return (long[]) readPrimitiveArray(template, tag, isRequire);
    }

    public float[] read(float[] template, int tag, boolean isRequire) {
        return (float[]) readPrimitiveArray(template, tag, isRequire);
    }

    public double[] read(double[] template, int tag, boolean isRequire) {
        return (double[]) readPrimitiveArray(template, tag, isRequire);
    }

    public boolean[] read(boolean[] template, int tag, boolean isRequire) {
        return (boolean[]) readPrimitiveArray(template, tag, isRequire);
    }

    /**
     * Reads a value shaped like the template: a boxed number, a string, a byte array, a list, a
     * map, an array or a struct.
     */
    public <T> Object read(T template, int tag, boolean isRequire) {
        if (template instanceof Byte) {
            return read((byte) 0, tag, isRequire);
        } else if (template instanceof Boolean) {
            return read(false, tag, isRequire);
        } else if (template instanceof Short) {
            return read((short) 0, tag, isRequire);
        } else if (template instanceof Integer) {
            return read(0, tag, isRequire);
        } else if (template instanceof Long) {
            return read(0L, tag, isRequire);
        } else if (template instanceof Float) {
            return read(0f, tag, isRequire);
        } else if (template instanceof Double) {
            return read(0d, tag, isRequire);
        } else if (template instanceof Character) {
            return read((char) 0, tag, isRequire);
        } else if (template instanceof String) {
            return readString(tag, isRequire);
        } else if (template instanceof Map) {
            return readMap((Map<?, ?>) template, tag, isRequire);
        } else if (template instanceof List) {
            return readList((List<?>) template, tag, isRequire);
        } else if (template instanceof JceStruct) {
            return read((JceStruct) template, tag, isRequire);
        } else if (template instanceof byte[]) {
            return read((byte[]) template, tag, isRequire);
        } else if (template != null && template.getClass().isArray()) {
            if (template.getClass().getComponentType().isPrimitive()) {
                return readPrimitiveArray(template, tag, isRequire);
            }
            return readArray((Object[]) template, tag, isRequire);
        }
        throw new JceDecodeException("read object error: unsupport type.");
    }
}
