/*
 * Holds a favorite flag and a time value as an immutable pair. Equality requires both fields to
 * match, and toString prints them for logging. Nothing here does any ordering.
 */
package app.datachange;

public class SearchComparator {
    public final long mTime;
    public final boolean mIsFavorite;

    public SearchComparator(boolean isFavorite, long time) {
        mTime = time;
        mIsFavorite = isFavorite;
    }

    public long getTime() {
        return mTime;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * True only when the other object is of this class with the same favorite flag and the same
     * time.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SearchComparator
                && isFavorite() == ((SearchComparator) o).isFavorite()
                && getTime() == ((SearchComparator) o).getTime();
    }

    @Override
    public String toString() {
        return "SearchComparator["
                + "mIsFavorite: " + mIsFavorite
                + ", mTime: " + mTime
                + ']';
    }
}
