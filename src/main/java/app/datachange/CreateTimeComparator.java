/*
 * Holds a directory flag and a time value as an immutable pair. Equality needs both fields to
 * match, and toString prints both for logging. The class orders nothing itself.
 */
package app.datachange;

public class CreateTimeComparator {
    public final long mTime;
    public final boolean mIsDir;

    public CreateTimeComparator(boolean isDir, long time) {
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
     * True only for another instance of this class with the same directory flag and the exact same
     * time.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CreateTimeComparator
                && isDir() == ((CreateTimeComparator) o).isDir()
                && getTime() == ((CreateTimeComparator) o).getTime();
    }

    @Override
    public String toString() {
        return "CreateTimeComparator["
                + "mIsDir: " + mIsDir
                + ", mTime: " + mTime
                + ']';
    }
}
