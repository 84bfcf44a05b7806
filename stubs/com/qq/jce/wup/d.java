// Stand-in for the JCE library's WUP packet (UniPacket): a named request or response holding its structs by name; Java serialization stands in for the JCE codec.
package com.qq.jce.wup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class d implements Serializable {
    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private String encoding = "UTF-8";
    private int requestId;
    private String servantName;
    private String funcName;

    /** Sets the character encoding. */
    public void a(String encoding) {
        this.encoding = encoding;
    }

    /** Sets the request id. */
    public void a(int requestId) {
        this.requestId = requestId;
    }

    /** Sets the servant name. */
    public void d(String servantName) {
        this.servantName = servantName;
    }

    /** Sets the function name. */
    public void e(String funcName) {
        this.funcName = funcName;
    }

    /** Puts a struct under a name. */
    public <T> void a(String name, T value) {
        values.put(name, value);
    }

    /** The request id. */
    public int f() {
        return requestId;
    }

    /**
     * The struct held under a name, or the given prototype when the packet holds none of its type.
     */
    @SuppressWarnings("unchecked")
    public <T> T b(String name, T proto) {
        Object value = values.get(name);
        if (value != null && proto != null && proto.getClass().isInstance(value)) {
            return (T) value;
        }
        return proto;
    }

    /** The function name. */
    public String funcName() {
        return funcName;
    }

    /** Encodes the packet; null when a struct it holds cannot be encoded. */
    public byte[] e() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /** The packet that e() encoded, or null. */
    public static d decode(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (d) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException | NullPointerException e) {
            return null;
        }
    }
}
