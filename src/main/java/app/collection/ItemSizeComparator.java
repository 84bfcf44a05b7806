/*
 * Orders items with type -1 first, then type 7, then by size, larger first unless reversed, then
 * by higher sortPriority, then by higher id. Only the size step follows reversed, and two items
 * count as the same only when they are one object.
 */
package app.collection;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;

public class ItemSizeComparator<T extends ListItems.CommonItem> extends DualSortedList.ReversibleCallback<T> {

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        return oldItem == newItem;
    }

    @Override
    public int compare(T o1, T o2) {
        // items of type -1 come first, then items of type 7
        if (o1.type != o2.type) {
            if (o1.type == -1) return -1;
            if (o2.type == -1) return 1;
            if (o1.type == 7) return -1;
            if (o2.type == 7) return 1;
        }
        // Example: sizes 4 and 9 give a delta of -5, so o1 sorts after o2 unless reversed.
        long delta = o1.size - o2.size;
        if (!reversed) {
            if (delta != 0) return delta > 0 ? -1 : 1;
        } else {
            if (delta != 0) return delta < 0 ? -1 : 1;
        }
        delta = o1.sortPriority - o2.sortPriority;
        if (delta != 0) return delta > 0 ? -1 : 1;
        delta = o1.id - o2.id;
        if (delta != 0) return delta > 0 ? -1 : 1;
        return 0;
    }
}
