/*
 * Orders items by a section string. Non-empty sections come before empty ones, "*" comes after
 * every other non-empty section, and other sections follow String order, reverse by default and
 * forward when descending is set. Ties, pairs of empty sections and pairs of "*" sections fall
 * back to folders first, then larger size, then larger id.
 */
package app.collection;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;

public class SectionNameComparator<T extends ListItems.CommonItem> extends DualSortedList.SimpleCallback<T> {

    public boolean descending;

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        return oldItem == newItem;
    }

    @Override
    public int compare(ListItems.CommonItem o1, ListItems.CommonItem o2) {
        // TextUtils.isEmpty treats null as empty, so a null section sorts with the empty ones at
        // the end.
        if (TextUtils.isEmpty(o1.getSection()) && TextUtils.isEmpty(o2.getSection())) {
            // both sections are empty
            return compareFallback(o1, o2);
        } else if (TextUtils.isEmpty(o1.getSection()) && !TextUtils.isEmpty(o2.getSection())) {
            // put empty sections to the last
            return 1;
        } else if (!TextUtils.isEmpty(o1.getSection()) && TextUtils.isEmpty(o2.getSection())) {
            // put empty sections to the last
            return -1;
        } else if ("*".equals(o1.getSection()) && !"*".equals(o2.getSection())) {
            // put '*' to the last
            return 1;
        } else if (!"*".equals(o1.getSection()) && "*".equals(o2.getSection())) {
            // put '*' to the last
            return -1;
        } else if ("*".equals(o1.getSection()) && "*".equals(o2.getSection())) {
            return compareFallback(o1, o2);
        }
        String name1 = o1.getSection();
        String name2 = o2.getSection();
        // The arguments are swapped: for sections "A" and "B", "B".compareTo("A") is positive, so
        // "B" comes first unless descending is set.
        int nameCompare = name2.compareTo(name1);
        if (nameCompare != 0) {
            return descending ? -nameCompare : nameCompare;
        }
        return compareFallback(o1, o2);
    }

    @Nullable
    public final int compareFallback(ListItems.CommonItem o1, ListItems.CommonItem o2) {
        // put folders first
        if (o1.isFolder() && !o2.isFolder()) return -1;
        if (!o1.isFolder() && o2.isFolder()) return 1;

        long delta = o1.size - o2.size;
        if (delta != 0) return delta > 0 ? -1 : 1;
        delta = o1.id - o2.id;
        if (delta != 0) return delta > 0 ? -1 : 1;
        return 0;
    }

    /**
     * Changes only later comparisons; no list is reordered here.
     */
    public void setDescending(boolean descending) {
        this.descending = descending;
    }
}
