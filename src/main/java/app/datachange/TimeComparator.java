/*
 * Holds a directory flag and a time value as an immutable pair. Equality requires both to match,
 * and toString prints them for logging.
 */
package app.datachange;

public class TimeComparator {
    public final long mTime;
    public final boolean mIsDir;

    public TimeComparator(boolean isDir, long time) {
        mTime = time;
        mIsDir = isDir;
    }

    public long getTime() {
        return mTime;
    }

    public boolean isDir() {
        return mIsDir;
    }

    /**
     * True only for another instance of this class with the same directory flag and the same time.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TimeComparator
                && isDir() == ((TimeComparator) o).isDir()
                && getTime() == ((TimeComparator) o).getTime();
    }

    @Override
    public String toString() {
        return "TimeComparator["
                + "mIsDir: " + mIsDir
                + ", mTime: " + mTime
                + ']';
    }
}
