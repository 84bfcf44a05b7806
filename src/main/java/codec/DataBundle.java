package codec;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values packed into one JCE body. Each value is kept as its type name and its JCE bytes, so
 * a body can be decoded without knowing its content: basic values by their type name, structures
 * by their class name. On the wire the body is a JCE map (tag 0) of name to (type name to bytes).
 */
public class DataBundle {

    private static final String TYPE_STRING = "string";
    private static final String TYPE_BOOL = "bool";
    private static final String TYPE_CHAR = "char";
    private static final String TYPE_INT16 = "short";
    private static final String TYPE_INT32 = "int32";
    private static final String TYPE_INT64 = "int64";
    private static final String TYPE_FLOAT = "float";
    private static final String TYPE_DOUBLE = "double";
    private static final String TYPE_BYTES = "list<char>";

    private HashMap<String, HashMap<String, byte[]>> data = new HashMap<String, HashMap<String, byte[]>>();
    private final HashMap<String, Object> cache = new HashMap<String, Object>();
    private String encoding = "utf-8";

    /**
     * Set the charset of the strings in the body.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setCharset(String charset) {
        setEncoding(charset);
    }

    /**
     * Put a value under the name: a string, a boxed number or boolean, a byte array or a JCE
     * structure.
     */
    public <T> void put(String name, T value) {
        if (name == null) {
            throw new IllegalArgumentException("put key can not be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("put value can not be null");
        }
        String type = typeOf(value);
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encoding);
        out.write(value, 0);
        HashMap<String, byte[]> pair = new HashMap<String, byte[]>(1);
        pair.put(type, out.toByteArray());
        data.put(name, pair);
        cache.remove(name);
    }

    /**
     * @return The value under the name, or null if there is none
     */
    public Object get(String name) {
        if (cache.containsKey(name)) {
            return cache.get(name);
        }
        HashMap<String, byte[]> pair = data.get(name);
        if (pair == null || pair.isEmpty()) {
            return null;
        }
        Map.Entry<String, byte[]> entry = pair.entrySet().iterator().next();
        Object template = templateOf(entry.getKey());
        JceInputStream in = new JceInputStream(entry.getValue());
        in.setServerEncoding(encoding);
        Object value = in.read(template, 0, true);
        cache.put(name, value);
        return value;
    }

    /** The encoded body, as encode gives it. */
    public byte[] getData() {
        return encode();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public int size() {
        return data.size();
    }

    public java.util.Set<String> keySet() {
        return data.keySet();
    }

    public boolean containsKey(String name) {
        return data.containsKey(name);
    }

    /**
     * @return The body holding every value
     */
    public byte[] encode() {
        JceOutputStream out = new JceOutputStream(0);
        out.setServerEncoding(encoding);
        out.write(data, 0);
        return out.toByteArray();
    }

    public byte[] toByteArray() {
        return encode();
    }

    /**
     * Read the values of a body, in place of the ones held.
     */
    @SuppressWarnings("unchecked")
    public void decode(byte[] body) {
        JceInputStream in = new JceInputStream(body);
        in.setServerEncoding(encoding);
        HashMap<String, HashMap<String, byte[]>> template = new HashMap<String, HashMap<String, byte[]>>(1);
        HashMap<String, byte[]> inner = new HashMap<String, byte[]>(1);
        inner.put("", new byte[0]);
        template.put("", inner);
        data = (HashMap<String, HashMap<String, byte[]>>) (Object) in.readMap(template, 0, false);
        if (data == null) {
            data = new HashMap<String, HashMap<String, byte[]>>();
        }
        cache.clear();
    }

    public void setBytes(byte[] body) {
        decode(body);
    }

    private static String typeOf(Object value) {
        if (value instanceof String) return TYPE_STRING;
        if (value instanceof Boolean) return TYPE_BOOL;
        if (value instanceof Byte) return TYPE_CHAR;
        if (value instanceof Short) return TYPE_INT16;
        if (value instanceof Integer) return TYPE_INT32;
        if (value instanceof Long) return TYPE_INT64;
        if (value instanceof Float) return TYPE_FLOAT;
        if (value instanceof Double) return TYPE_DOUBLE;
        if (value instanceof byte[]) return TYPE_BYTES;
        if (value instanceof JceStruct) return value.getClass().getName();
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    private static Object templateOf(String type) {
        switch (type) {
            case TYPE_STRING: return "";
            case TYPE_BOOL: return Boolean.FALSE;
            case TYPE_CHAR: return (byte) 0;
            case TYPE_INT16: return (short) 0;
            case TYPE_INT32: return 0;
            case TYPE_INT64: return 0L;
            case TYPE_FLOAT: return 0f;
            case TYPE_DOUBLE: return 0d;
            case TYPE_BYTES: return new byte[0];
            default:
                try {
                    return Class.forName(type).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("Unknown value type: " + type, e);
                }
        }
    }
}
