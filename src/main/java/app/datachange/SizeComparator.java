/*
 * Holds a directory flag, a size and a time as an immutable triple. Equality requires all three
 * fields to match, and toString prints them for logging.
 */
package app.datachange;

public class SizeComparator {
    public final long mSize;
    public final long mTime;
    public final boolean mIsDir;

    /**
     * Shorthand for a non-directory entry with time 0. It equals only instances with the same size
     * that also carry those two defaults.
     */
    public SizeComparator(long size) {
        this(false, size, 0);
    }

    public SizeComparator(boolean isDir, long size, long time) {
        mSize = size;
        mTime = time;
        mIsDir = isDir;
    }

    public long getSize() {
        return mSize;
    }

    public long getTime() {
        return mTime;
    }

    public boolean isDir() {
        return mIsDir;
    }

    /**
     * Size, time and directory flag must all match; two entries of equal size but different times
     * are unequal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SizeComparator
                && isDir() == ((SizeComparator) o).isDir()
                && getTime() == ((SizeComparator) o).getTime()
                && getSize() == ((SizeComparator) o).getSize();
    }

    @Override
    public String toString() {
        return "SizeComparator["
                + "mIsDir: " + mIsDir
                + ", mTime: " + mTime
                + ", mSize: " + mSize
                + ']';
    }
}
