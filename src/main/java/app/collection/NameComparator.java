/*
 * Orders items with type -1 first, then type 7, then by a cached AZNameTranslator sort key in
 * ascending string order unless reversed, then by higher sortPriority, then by higher id. Both
 * keys are filled before the type check, so every comparison caches them.
 */
package app.collection;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.utils.AZNameTranslator;

public class NameComparator<T extends ListItems.CommonItem> extends DualSortedList.ReversibleCallback<T> {

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        return oldItem == newItem;
    }

    @Override
    public int compare(T o1, T o2) {
        // sort keys are computed lazily and cached on the item
        if (o1.sortKey == null) {
            // The key is stored on the item and reused, so a later name change keeps the old key
            // until sortKey is set back to null. The flag passed in is whether the item's type is
            // 7.
            o1.sortKey = AZNameTranslator.getSortKeyWithDigits(o1.getName(), o1.type == 7);
        }
        if (o2.sortKey == null) {
            o2.sortKey = AZNameTranslator.getSortKeyWithDigits(o2.getName(), o2.type == 7);
        }
        String name1 = o1.sortKey;
        String name2 = o2.sortKey;

        // items of type -1 come first, then items of type 7
        if (o1.type != o2.type) {
            if (o1.type == -1) return -1;
            if (o2.type == -1) return 1;
            if (o1.type == 7) return -1;
            if (o2.type == 7) return 1;
        }

        // String.compareTo compares UTF-16 code units; reversed negates only this step.
        int nameCompare = name1.compareTo(name2);
        if (!reversed) {
            if (nameCompare != 0) return nameCompare;
        } else {
            if (nameCompare != 0) return -nameCompare;
        }
        long delta = o1.sortPriority - o2.sortPriority;
        if (delta != 0) return delta > 0 ? -1 : 1;
        delta = o1.id - o2.id;
        if (delta != 0) return delta > 0 ? -1 : 1;
        return 0;
    }
}
