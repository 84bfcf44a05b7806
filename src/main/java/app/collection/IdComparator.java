/*
 * Orders items by id, larger first; through ComparatorCallback, two items with equal ids count as
 * the same item.
 */
package app.collection;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;

public class IdComparator<T extends ListItems.CommonItem> extends DualSortedList.ComparatorCallback<T> {

    @Override
    public int compare(T o1, T o2) {
        long diff = o1.id - o2.id;
        if (diff != 0) return diff > 0 ? -1 : 1;
        return 0;
    }
}
