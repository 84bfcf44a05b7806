package index;

import java.util.Arrays;

/**
 * A growing list of long values kept in one array, for row indexes that are rebuilt often.
 */
public class ItemIndex {
    public long[] values = new long[64];
    public int count;

    public int size() {
        return count;
    }

    public long get(int position) {
        if (position < 0 || position >= count) {
            throw new IndexOutOfBoundsException("position " + position + ", size " + count);
        }
        return values[position];
    }

    public void add(long value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, count * 2);
        }
        values[count++] = value;
    }

    public void clear() {
        count = 0;
    }
}
