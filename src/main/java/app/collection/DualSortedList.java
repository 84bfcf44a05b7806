/*
 * Keeps the same items in two androidx SortedLists, each ordered by its own callback. sortedItems
 * is used to find an item, and displayItems holds the order that callers read by position. Every
 * mutator is synchronized on the instance and changes sortedItems first, then mirrors the change
 * in displayItems. The nested callbacks supply empty change notifications, so subclasses need only
 * define ordering and identity.
 */
package app.collection;

import androidx.recyclerview.widget.SortedList;

public class DualSortedList<T> {
    public SortedList<T> displayItems;
    public SortedList<T> sortedItems;

    /**
     * Both lists hold instances of klass, and a lookup in each list depends on that list's compare
     * and areItemsTheSame.
     */
    public DualSortedList(Class klass, SortedList.Callback<T> displayCallback, SortedList.Callback<T> sortedCallback) {
        displayItems = new SortedList<>(klass, displayCallback);
        sortedItems = new SortedList<>(klass, sortedCallback);
    }

    /**
     * An item not found in sortedItems is added to both lists. A found item replaces the old copy
     * at its index, and that old copy is then looked up in displayItems, where it is replaced or,
     * if absent, added. Always returns true.
     */
    public synchronized boolean addOrUpdate(T item) {
        int idx = sortedItems.indexOf(item);
        if (idx < 0) {
            sortedItems.add(item);
            displayItems.add(item);
        } else {
            T exist = sortedItems.get(idx);
            int localIdx = displayItems.indexOf(exist);
            sortedItems.updateItemAt(idx, item);
            if (localIdx < 0) {
                displayItems.add(item);
            } else {
                displayItems.updateItemAt(localIdx, item);
            }
        }
        return true;
    }

    public synchronized void clear() {
        displayItems.clear();
        sortedItems.clear();
    }

    /**
     * The position is checked against sortedItems' size but read from displayItems, and the method
     * returns null when the position is at or past that size.
     */
    public synchronized T getItem(int position) {
        if (sortedItems.size() <= position) return null;
        return displayItems.get(position);
    }

    /**
     * Returns false for null or when sortedItems lacks the item; otherwise the result is whether
     * displayItems also held the removed entry.
     */
    public synchronized boolean remove(T item) {
        if (item == null) return false;
        int position = sortedItems.indexOf(item);
        if (position < 0) return false;
        T removed = sortedItems.removeItemAt(position);
        return displayItems.remove(removed);
    }

    public synchronized int size() {
        return displayItems.size();
    }

    /**
     * Base callback whose compare throws until a subclass overrides it; areItemsTheSame returns
     * false by default.
     */
    public static class SimpleCallback<T3> extends SortedList.Callback<T3> {

        @Override
        public int compare(T3 o1, T3 o2) {
            throw new RuntimeException("compare() callback is not implemented");
        }

        @Override
        public void onInserted(int position, int count) {
            // NOOP
        }

        @Override
        public void onRemoved(int position, int count) {
            // NOOP
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            // NOOP
        }

        @Override
        public void onChanged(int position, int count) {
            // NOOP
        }

        @Override
        public boolean areContentsTheSame(T3 oldItem, T3 newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(T3 item1, T3 item2) {
            return false;
        }
    }

    /**
     * Ties identity to ordering: areItemsTheSame is final and is true exactly when compare returns
     * 0.
     */
    public abstract static class ComparatorCallback<T2> extends SortedList.Callback<T2> {

        @Override
        public abstract int compare(T2 o1, T2 o2);

        @Override
        public void onInserted(int position, int count) {
            // NOOP
        }

        @Override
        public void onRemoved(int position, int count) {
            // NOOP
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            // NOOP
        }

        @Override
        public void onChanged(int position, int count) {
            // NOOP
        }

        @Override
        public boolean areContentsTheSame(T2 oldItem, T2 newItem) {
            return false;
        }

        @Override
        public final boolean areItemsTheSame(T2 item1, T2 item2) {
            return compare(item1, item2) == 0;
        }
    }

    /**
     * Adds a reversed flag that subclasses read in compare; setting the flag does not by itself
     * reorder any list.
     */
    public static class ReversibleCallback<T3> extends SimpleCallback<T3> {

        public boolean reversed;

        public void setReversed(boolean reversed) {
            this.reversed = reversed;
        }
    }

}
