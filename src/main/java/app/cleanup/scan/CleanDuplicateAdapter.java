/*
 * Shows scanned files grouped by duplicate key and offers selection helpers for them. setData
 * passes the full list to the base class, then buckets its file items into allByName and the kept
 * list into keptByName. bindView uses allByName and the current selection to shade a row when its
 * whole group is selected, and to draw a divider under the group's last copy. selectDuplicates
 * selects all but one copy per group from one of the two maps, so setData must run before it.
 */
package app.cleanup.scan;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanDuplicateAdapter extends CleanupAdapter {

    /**
     * Every FileItem the base class holds after setData, bucketed by getDuplicateKey in that
     * list's order; non-file items are left out, and a null key is a valid HashMap key that forms
     * its own bucket.
     */
    public final Map<String, List<ListItems.CommonItem>> allByName = new HashMap<>();
    /**
     * Same bucketing for the kept list passed to setData; it stays empty when that list is null.
     */
    public final Map<String, List<ListItems.CommonItem>> keptByName = new HashMap<>();

    public CleanDuplicateAdapter(Context context) {
        super(context);
    }

    @Override
    public String getAdapterName() {
        return "CleanDuplicateAdapter";
    }

    @Override
    public void setData(List<ListItems.CommonItem> allItems,
                         List<ListItems.CommonItem> keptItems) {
        // Only allItems reaches the base class; the grouping below reads the base class's items
        // field, so it must follow this call.
        super.setData(allItems, null);

        // Both maps are cleared and rebuilt on every call, so groups never carry items from an
        // earlier data set.
        allByName.clear();
        for (ListItems.CommonItem item : items) {
            if (item instanceof ListItems.FileItem) {
                final String name = ((ListItems.FileItem) item).getDuplicateKey();
                List<ListItems.CommonItem> group = allByName.get(name);
                if (group == null) {
                    group = new ArrayList<>();
                    allByName.put(name, group);
                }
                group.add(item);
            }
        }

        keptByName.clear();
        if (keptItems != null) {
            for (ListItems.CommonItem item : keptItems) {
                if (item instanceof ListItems.FileItem) {
                    final String name = ((ListItems.FileItem) item).getDuplicateKey();
                    List<ListItems.CommonItem> group = keptByName.get(name);
                    if (group == null) {
                        group = new ArrayList<>();
                        keptByName.put(name, group);
                    }
                    group.add(item);
                }
            }
        }
    }

    /**
     * Scans the whole current selection on each call and keeps file items whose duplicate key
     * equals name; TextUtils.equals makes two null keys match.
     */
    public final List<ListItems.CommonItem> getItemsByName(String name) {
        List<ListItems.CommonItem> items = new ArrayList<>();
        for (ListItems.CommonItem item : selectedItems) {
            if (item instanceof ListItems.FileItem) {
                if (TextUtils.equals(((ListItems.FileItem) item).getDuplicateKey(),
                                                   name)) {
                    items.add(item);
                }
            }

        }
        return items;
    }

    @Override
    public void bindView(ListItems.CommonItem item, View pView, boolean convertView) {
        // The new holder is not kept in a variable; the next line reads it back from the view's
        // tag and casts it.
        if (convertView) {
            new DuplicateViewHolder(pView);
        }
        DuplicateViewHolder holder = (DuplicateViewHolder) pView.getTag();
        holder.bind(item, isSelectMode(), isSelected(getItemKey(item)));

        if (item instanceof ListItems.FileItem) {
            final String name = ((ListItems.FileItem) item).getDuplicateKey();
            boolean checked = isAllChecked(name);
            boolean lastCopy = isLastCopy(item, name);
            DuplicateViewHolder.updateHighlight(holder, checked, lastCopy);
        }
    }

    /**
     * True only when the group exists and is non-empty, and the number of selected items with that
     * key equals its size; this compares counts, not identities. For a group of 3, three selected
     * gives true and two gives false.
     */
    public final boolean isAllChecked(String name) {
        List<ListItems.CommonItem> duplicated = allByName.get(name);
        List<ListItems.CommonItem> current = getItemsByName(name);
        return CollectionUtils.isNotEmpty(duplicated) && duplicated.size() == current.size();
    }

    /**
     * Goes by position in the allByName bucket: for a group of 3, only the item at index 2 is the
     * last copy. An item not in the group gets index -1 and returns false.
     */
    public final boolean isLastCopy(ListItems.CommonItem item, String name) {
        List<ListItems.CommonItem> group = allByName.get(name);
        if (CollectionUtils.isNotEmpty(group)) {
            int index = group.indexOf(item);
            int count = group.size();
            return index == count - 1;
        }

        return false;
    }

    /**
     * Clears the selection, then takes all but one copy from each group of two or more. With newer
     * true it skips index 0 and takes 1..n-1, otherwise it takes 0..n-2, so a group of 3 always
     * leaves exactly one item unselected. older true reads allByName, false reads keptByName.
     */
    public void selectDuplicates(boolean older, boolean newer) {
        resetItems();
        List<ListItems.CommonItem> selected = new ArrayList<>();
        Map<String, List<ListItems.CommonItem>> source = older ? allByName : keptByName;
        List<ListItems.CommonItem> group;
        for (Map.Entry<String, List<ListItems.CommonItem>> entry : source.entrySet()) {
            group = entry.getValue();
            if (group != null && group.size() > 1) {
                if (newer) {
                    selected.addAll(group.subList(1, group.size()));
                } else {
                    selected.addAll(group.subList(0, group.size() - 1));
                }
            }
        }

        // Going through checkItems sends a single selection-changed notice for the whole batch.
        checkItems(selected);
    }

    public void checkItems(List<ListItems.CommonItem> items) {
        for (ListItems.CommonItem item : items) {
            setSelected(item, true);
        }
        notifySelectionChanged();
    }

    public static final class DuplicateViewHolder extends CleanupAdapter.ViewHolder {

        public static void updateHighlight(DuplicateViewHolder view, boolean checked, boolean last) {
            view.setHighlight(checked, last);
        }

        public DuplicateViewHolder(View view) {
            super(view);
        }

        /**
         * Colours are read from application resources on every bind. The row uses the duplicate
         * colour when its whole group is selected and white otherwise, and only the group's last
         * copy gets the divider-line drawable.
         */
        private void setHighlight(boolean checked, boolean lastCopy) {
            Resources resources = VelneliaApplication.getInstance().getResources();
            final int colorDuplicate = resources.getColor(R.color.duplicate_items_bg);
            final int colorWhite = resources.getColor(R.color.white);
            this.rootView.setBackgroundColor(checked ? colorDuplicate : colorWhite);
            int backgroundResource = lastCopy ? R.drawable.background_item_with_divider_line_default :
                    R.drawable.transparent;
            this.dividerLayout.setBackgroundResource(backgroundResource);
        }
    }

}
