// Stand-in for the JCE library's WUP packet (UniPacket): a named request or response holding its structs by name.
package com.qq.jce.wup;

import java.util.HashMap;

public class d {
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

    /** Encodes the packet; without the JCE codec nothing can be encoded, so this is null. */
    public byte[] e() {
        return null;
    }
}
