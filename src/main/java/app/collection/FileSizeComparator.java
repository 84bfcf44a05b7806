/*
 * Orders items with type -1 first, then type 7. Two type-7 items compare by size, larger first,
 * then by id, smaller first, and reversed inverts both steps. Other pairs compare by getFileLength
 * when both are FileItem, longer first unless reversed; otherwise they tie.
 */
package app.collection;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.FileItem;

public class FileSizeComparator<T extends ListItems.CommonItem> extends DualSortedList.ReversibleCallback<T> {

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
        long delta;
        // both of type 7: compare by size, then by id
        if (o1.type == 7 && o2.type == 7) {
            // Example: sizes 10 and 5 return -1 when not reversed, so the larger item comes first.
            if ( o1.size > o2.size) { //大小
                return  reversed ? 1 : -1;
            } else if (o1.size < o2.size) {
                return  reversed ? -1 : 1;
            } else {
                if ( o1.id > o2.id) { //id
                    return reversed ? -1 : 1;
                } else if (o1.id < o2.id) {
                    return  reversed ? 1 : -1;
                }
            }
            return 0;
        }
        // otherwise compare file lengths
        if (o1 instanceof ListItems.FileItem && o2 instanceof ListItems.FileItem) {
            delta = ((ListItems.FileItem) o1).getFileLength() - ((ListItems.FileItem) o2).getFileLength();
            if (!reversed) {
                if (delta != 0) return delta > 0 ? -1 : 1;
            } else {
                if (delta != 0) return delta < 0 ? -1 : 1;
            }
        }
        // Pairs that are not both FileItem, or that have equal file lengths, end up here and tie
        // at 0.
        return 0;
    }
}
