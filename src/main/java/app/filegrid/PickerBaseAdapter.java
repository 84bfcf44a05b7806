package app.filegrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.ListGridAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the grids that pick local photos and videos. The items come in groups (ListGridAdapter),
 * each list row holds columnCount square cells, and the selection is kept per group, by item id.
 * The pickers show the group titles as sticky headers, so the header inside a row stays hidden.
 * Items of a group are ordered by their numeric id, the newest (largest) first.
 */
public abstract class PickerBaseAdapter extends ListGridAdapter<ListGridAdapter.DataItem> {

    public final Context context;

    /** Selected items: group id to (item id to item), groups in the order they were first picked. */
    public final Map<Long, Map<String, DataItem>> selectedMap = new LinkedHashMap<Long, Map<String, DataItem>>();

    public PickerBaseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    // ==================== rows and cells ====================

    /**
     * A row is a horizontal strip of columnCount cells made by createItemView, with a hidden
     * header view in front for ListGridAdapter.bindRow.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            holder = new ViewHolder(columnCount);
            holder.headerView = new View(context);
            row.addView(holder.headerView, new LinearLayout.LayoutParams(0, 0));
            initHeaderView(row, holder.headerView);
            for (int i = 0; i < columnCount; i++) {
                View cell = createItemView(i, row);
                cell.setOnClickListener(itemClickListener);
                cell.setOnLongClickListener(this);
                initItemView(cell);
                holder.itemViews[i] = cell;
                row.addView(cell);
            }
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindRow(holder, position, getItem(position));
        return convertView;
    }

    public View createItemView(int position, ViewGroup parent) {
        return createView(position, parent);
    }

    public View createView(int index, ViewGroup parent) {
        return inflater.inflate(R.layout.listview_item_select_photo, parent, false);
    }

    /** Makes the cell a square of getGridItemWidth(). */
    public void setupGridItem(View convertView) {
        int width = getGridItemWidth();
        convertView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
    }

    /**
     * Binds one cell. Subclasses that bind through bindItem directly do not use it; the cell is
     * then left as bindItem made it.
     */
    public void bindView(View view, DataItem dataItem) {
    }

    @Override
    public void initItemView(View view) {
        setupGridItem(view);
    }

    @Override
    public void bindItem(View itemView, DataItem data) {
        bindView(itemView, data);
    }

    @Override
    public void initHeaderView(View parent, View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void bindHeader(View header, int position, GroupInfo data) {
        header.setVisibility(View.GONE);
    }

    @Override
    public void bindHeaderData(View header, GroupInfo data) {
        header.setVisibility(View.GONE);
    }

    @Override
    public int compareItems(DataItem item1, DataItem item2) {
        return Long.compare(Long.parseLong(item2.itemId), Long.parseLong(item1.itemId));
    }

    /** A cell is as wide as the screen divided among the columns. */
    public int getGridItemWidth() {
        return context.getResources().getDisplayMetrics().widthPixels / columnCount;
    }

    public int getItemSize() {
        return getGridItemWidth();
    }

    /** Items in all groups. */
    public int getDisplayCount() {
        return itemCount;
    }

    public boolean containsItem(long itemId) {
        return itemsById.containsKey(itemId);
    }

    public boolean hasItem(long itemId) {
        return containsItem(itemId);
    }

    public boolean containsId(long itemId) {
        return containsItem(itemId);
    }

    public boolean hasGroup(long groupId) {
        return itemsByGroup.containsKey(groupId);
    }

    public boolean containsGroup(long groupId) {
        return hasGroup(groupId);
    }

    /** Drops the items and the selection. */
    public void clearItems() {
        clear();
        selectedMap.clear();
        notifyDataSetChanged();
    }

    // ==================== selection ====================

    public boolean isSelected(DataItem item) {
        Map<String, DataItem> group = selectedMap.get(item.groupId);
        return group != null && group.containsKey(item.itemId);
    }

    public boolean isItemSelected(DataItem item) {
        return isSelected(item);
    }

    public void addToSelection(DataItem item) {
        Map<String, DataItem> group = selectedMap.get(item.groupId);
        if (group == null) {
            group = new LinkedHashMap<String, DataItem>();
            selectedMap.put(item.groupId, group);
        }
        group.put(item.itemId, item);
    }

    /** Unselects the item; a group left with no selected item is dropped. */
    public void removeFromSelection(DataItem item) {
        Map<String, DataItem> group = selectedMap.get(item.groupId);
        if (group == null) {
            return;
        }
        group.remove(item.itemId);
        if (group.isEmpty()) {
            selectedMap.remove(item.groupId);
        }
    }

    /** True when the group has items and every one of them is selected. */
    public boolean isGroupSelected(long groupId) {
        List<DataItem> items = itemsByGroup.get(groupId);
        Map<String, DataItem> selected = selectedMap.get(groupId);
        if (items == null || items.isEmpty() || selected == null) {
            return false;
        }
        for (DataItem item : items) {
            if (!selected.containsKey(item.itemId)) {
                return false;
            }
        }
        return true;
    }

    public void unselectGroup(GroupInfo group) {
        selectedMap.remove(group.groupId);
    }

    public void selectAll() {
        for (Long groupId : groupIds) {
            List<DataItem> items = itemsByGroup.get(groupId);
            if (items == null) {
                continue;
            }
            for (DataItem item : items) {
                addToSelection(item);
            }
        }
        notifyDataSetChanged();
    }

    /** True when there are items and all of them are selected. */
    public boolean isAllSelected() {
        if (groupIds.isEmpty()) {
            return false;
        }
        for (Long groupId : groupIds) {
            if (!isGroupSelected(groupId)) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllChecked() {
        return isAllSelected();
    }

    public void clearSelection() {
        selectedMap.clear();
        notifyDataSetChanged();
    }

    public void clearSelected() {
        clearSelection();
    }
}
