/*
 * Holds primitive longs in slots 0 to size-1 of values, doubling the array when full. Both fields
 * are public, so other code can read or change them directly.
 */
package collection;

import java.util.Arrays;

/**
 * A growable list of primitive longs.
 */
public class LongList {

    public long[] values;
    public int size;

    public LongList() {
        this(16);
    }

    public LongList(int capacity) {
        // At least one slot, so the doubling in add always grows the array: a capacity of 0 gives
        // length 1, then 2, then 4.
        values = new long[Math.max(capacity, 1)];
    }

    public void add(long value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public long get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }

    public int size() {
        return size;
    }

    public void clear() {
        // Keeps the array and its old values; later adds overwrite them.
        size = 0;
    }
}
