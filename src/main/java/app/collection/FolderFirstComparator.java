/*
 * Folder items come before all others, and ties break on larger size first, then on larger id. As
 * a SimpleCallback, areItemsTheSame stays false.
 */
package app.collection;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;

public class FolderFirstComparator<T extends ListItems.CommonItem> extends DualSortedList.SimpleCallback<T> {

    @Override
    public int compare(ListItems.CommonItem o1, ListItems.CommonItem o2) {
        // put folders first
        if (o1.isFolder() && !o2.isFolder()) return -1;
        if (!o1.isFolder() && o2.isFolder()) return 1;

        // Example: sizes 8 and 3 give a delta of 5, so o1 comes first.
        long delta = o1.size - o2.size;
        if (delta != 0) return delta > 0 ? -1 : 1;
        delta = o1.id - o2.id;
        if (delta != 0) return delta > 0 ? -1 : 1;
        return 0;
    }
}
