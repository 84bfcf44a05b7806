/*
 * Holds a directory flag and a name as an immutable pair. Equality compares both fields, and
 * toString prints them for logging.
 */
package app.datachange;

public class NameComparator {
    public final String mName;
    public final boolean mIsDir;

    public NameComparator(boolean isDir, String name) {
        mName = name;
        mIsDir = isDir;
    }

    public String getName() {
        return mName;
    }

    public boolean isDir() {
        return mIsDir;
    }

    /**
     * The null check applies only to this side, so an instance whose name is null is unequal to
     * every argument, including itself.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NameComparator
                && isDir() == ((NameComparator) o).isDir()
                && mName != null && mName.equals(((NameComparator) o).getName());
    }

    @Override
    public String toString() {
        return "NameComparator["
                + "mIsDir: " + mIsDir
                + ", mName: " + mName
                + ']';
    }
}
