// Stand-in for the TAF/JCE serialization library: writes a readable dump of a structure's fields.
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

/**
 * display() writes one "name: value" line per field, indented by level; displaySimple() writes
 * the values alone, separated by "|" when more follow.
 */
public final class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void prefix(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    private String text(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof byte[]) {
            return HexUtil.bytes2HexStr((byte[]) value);
        }
        if (value instanceof JceStruct) {
            StringBuilder inner = new StringBuilder("{\n");
            ((JceStruct) value).display(inner, level + 1);
            for (int i = 0; i < level; i++) {
                inner.append('\t');
            }
            return inner.append('}').toString();
        }
        if (value instanceof Collection) {
            StringBuilder inner = new StringBuilder("[");
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                inner.append(first ? "" : ", ").append(text(item));
                first = false;
            }
            return inner.append(']').toString();
        }
        if (value instanceof Map) {
            StringBuilder inner = new StringBuilder("{");
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                inner.append(first ? "" : ", ").append(text(e.getKey())).append('=').append(text(e.getValue()));
                first = false;
            }
            return inner.append('}').toString();
        }
        if (value.getClass().isArray()) {
            StringBuilder inner = new StringBuilder("[");
            int n = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < n; i++) {
                inner.append(i == 0 ? "" : ", ").append(text(java.lang.reflect.Array.get(value, i)));
            }
            return inner.append(']').toString();
        }
        return String.valueOf(value);
    }

    public JceDisplayer display(Object value, String fieldName) {
        prefix(fieldName);
        sb.append(text(value)).append('\n');
        return this;
    }

    public JceDisplayer display(boolean value, String fieldName) {
        return display((Object) value, fieldName);
    }

    public JceDisplayer display(byte value, String fieldName) {
        return display((Object) value, fieldName);
    }

    public JceDisplayer display(char value, String fieldName) {
        return display((Object) value, fieldName);
    }

    public JceDisplayer display(short value, String fieldName) {
        return display((Object) value, fieldName);
    }

    public JceDisplayer display(int value, String fieldName) {
        return display((Object) value, fieldName);
    }

    public JceDisplayer display(long value, String fieldName) {
        return display((Object) value, fieldName);
    }

    public JceDisplayer display(float value, String fieldName) {
        return display((Object) value, fieldName);
    }

    public JceDisplayer display(double value, String fieldName) {
        return display((Object) value, fieldName);
    }

    public JceDisplayer displaySimple(Object value, boolean hasMore) {
        sb.append(text(value));
        if (hasMore) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer displaySimple(boolean value, boolean hasMore) {
        return displaySimple((Object) value, hasMore);
    }

    public JceDisplayer displaySimple(byte value, boolean hasMore) {
        return displaySimple((Object) value, hasMore);
    }

    public JceDisplayer displaySimple(char value, boolean hasMore) {
        return displaySimple((Object) value, hasMore);
    }

    public JceDisplayer displaySimple(short value, boolean hasMore) {
        return displaySimple((Object) value, hasMore);
    }

    public JceDisplayer displaySimple(int value, boolean hasMore) {
        return displaySimple((Object) value, hasMore);
    }

    public JceDisplayer displaySimple(long value, boolean hasMore) {
        return displaySimple((Object) value, hasMore);
    }

    public JceDisplayer displaySimple(float value, boolean hasMore) {
        return displaySimple((Object) value, hasMore);
    }

    public JceDisplayer displaySimple(double value, boolean hasMore) {
        return displaySimple((Object) value, hasMore);
    }
}
