package com.velnelia.jni;

import android.util.SparseArray;

/**
 * A bean of numbered slots that item models keep their fields in, e.g. slot 0 the id and slot 1
 * the name. The handle names the bean an item was built from; a bean made without one gets 0.
 * A slot that was never set reads as the given default (null for strings).
 */
public class CBeanJNI {
    private final long handle;
    private final SparseArray<Object> slots = new SparseArray<>();

    public CBeanJNI() {
        this(0L);
    }

    public CBeanJNI(long handle) {
        this.handle = handle;
    }

    public synchronized void setLong(int slot, long value) {
        slots.put(slot, value);
    }

    public synchronized long getLong(int slot, long defValue) {
        Object v = slots.get(slot);
        return v instanceof Long ? (Long) v : defValue;
    }

    public synchronized void setInt(int slot, int value) {
        slots.put(slot, value);
    }

    public synchronized int getInt(int slot, int defValue) {
        Object v = slots.get(slot);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public synchronized void setBoolean(int slot, boolean value) {
        slots.put(slot, value);
    }

    public synchronized boolean getBoolean(int slot, boolean defValue) {
        Object v = slots.get(slot);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    public synchronized void setString(int slot, String value) {
        slots.put(slot, value);
    }

    public synchronized String getString(int slot) {
        Object v = slots.get(slot);
        return v instanceof String ? (String) v : null;
    }
}
