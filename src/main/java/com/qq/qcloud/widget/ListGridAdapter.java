/*
 * Adapter that shows items as rows of up to columnCount cells, grouped by a long group id. Each
 * group keeps its items in a list sorted by compareItems, and group ids are kept in descending
 * order. headers holds one GroupInfo per list row, giving the group id and the row's index within
 * that group. addItem inserts an item in order, and it adds a row entry when the group's previous
 * size was a multiple of columnCount. getView builds or reuses a row holding a header and cells.
 * bindRow then fills the cells from the group list and shows the header only on a group's first
 * row. Clicks reach TimelineGridListView listeners through view tags.
 */
package com.qq.qcloud.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class ListGridAdapter<T extends ListGridAdapter.DataItem> extends BaseAdapter  implements
        View.OnLongClickListener {

    /**
     * One list row: its group and its zero-based row number inside that group.
     */
    public static class GroupInfo {
        public long groupId;
        public int rowIndex;
    }

    /**
     * Cached views for one row; itemViews is sized to columnCount when the row is inflated.
     */
    public static class ViewHolder {
        public View[] itemViews;
        public View headerView;

        public ViewHolder(int maxItemCountPerRow) {
            itemViews = new View[maxItemCountPerRow];
        }
    }

    public static class DataItem {
        public long groupId;
        public String itemId;
        public Object payload;

        /**
         * Only payload is copied; the ids are asserted to match, so the stored instance keeps its
         * identity.
         */
        public void copyFrom(DataItem other) {
            AssertUtil.assertEquals(groupId, other.groupId, "DataType.copy data not equal groupId");
            AssertUtil.assertEquals(itemId, other.itemId, "DataType.copy data not equal id");
            payload = other.payload;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof DataItem)){
                return false;
            }
            DataItem other = (DataItem) obj;
            // Equality uses itemId alone and ignores groupId and payload, matching hashCode.
            return (itemId != null ? itemId.equals(other.itemId) : other.itemId == null);
        }

        @Override
        public int hashCode() {
            return (itemId != null) ? itemId.hashCode() : 0;
        }
    }

    /**
     * The list must already be sorted by comparator. An element that compares equal blocks
     * insertion and returns false. Example: descending [9,5,2] plus 4 gives binarySearch -3, so
     * the item is inserted at index 2, giving [9,5,4,2].
     */
    public static <K> boolean addSorted(List<K> items, K item, Comparator<K> comparator) {
        int index = Collections.binarySearch(items, item, comparator);
        if (index < 0) {
            items.add(-index - 1, item);
            return true;
        }
        return false;
    }

    public abstract void initHeaderView(View parent, View  view);

    public abstract void bindHeader(View header, int position, GroupInfo data);

    public abstract void bindHeaderData(View header, GroupInfo data);

    public abstract void initItemView(View view);

    public abstract void bindItem(View itemView, T data);

    public abstract int compareItems(T item1, T item2);

    /**
     * getView indexes this by column, so columnCount must not exceed its length.
     */
    public static final int[] ITEM_IDS = { R.id.item1, R.id.item2, R.id.item3 };

    public LayoutInflater inflater;
    public int columnCount = 3;

    /**
     * Counts only successful inserts; duplicates that go to updateItem are not counted.
     */
    public int itemCount = 0;
    /**
     * One entry per list row in display order; getCount and getItem read it directly.
     */
    public List<GroupInfo> headers = new ArrayList<GroupInfo>();
    public List<Long> groupIds = new ArrayList<Long>();
    public HashMap<Long, List<T>> itemsByGroup = new HashMap<Long, List<T>>();
    public HashMap<Long, T> itemsById = new HashMap<Long, T>();
    /**
     * Sorts larger ids first: compare(3, 7) returns 1, so 7 comes before 3.
     */
    public Comparator<Long> groupIdComparator = new Comparator<Long>() {

        @Override
        public int compare(Long id1, Long id2) {
            if (id1.compareTo(id2) < 0)
                return 1;
            return id1.compareTo(id2) > 0 ? -1 : 0;
        }
    };
    public Comparator<T> itemComparator = new Comparator<T>() {

        @Override
        public int compare(T data1, T data2) {
            return compareItems(data1, data2);
        }

    };

    @Override
    public boolean isEnabled(int position) {
        // Rows report disabled, so ListView's own item click does not fire; interaction goes
        // through the header and cell listeners set in getView.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (groupClickListener != null) {
                // The tag is set by bindRow or bindStickyHeader.
                GroupInfo group = (GroupInfo) v.getTag(R.id.group);
                groupClickListener.onGroupClick(v, group);
            }
        }
    };

    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (groupClickListener != null) {
                // The tag is set by bindRow for cells that hold an item.
                DataItem item = (DataItem) v.getTag(R.id.tag_grid_list_view);
                groupClickListener.onItemClick(v, item);
            }
        }
    };

    public TimelineGridListView.GridClickListener groupClickListener;

    public TimelineGridListView.GridLongClickListener longClickListener;

    public void setGroupClickListener(TimelineGridListView.GridClickListener listener) {
        groupClickListener = listener;
    }

    public void setItemLongClickListener(TimelineGridListView.GridLongClickListener listener) {
        longClickListener = listener;
    }

    public ListGridAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 子类可以通过该接口控制空白占位符
     */
    public View getEmptyView(){
        return null;
    }

    // sync update item
    public boolean updateItem(T newItem) {
        if (newItem == null) {
            return false;
        }
        List<T> group = itemsByGroup.get(newItem.groupId);
        if (group == null) {
            LogUtils.logInfo("ListGridAdapter", "update item can't find group data");
            return false;
        }
        // Found by binary search with compareItems, so newItem must compare equal to the stored
        // item; if its sort key changed, it is reported as not found.
        int index = findIndex(group, newItem);
        if (index < 0 || index >= group.size()) {
            LogUtils.logInfo("ListGridAdapter", String.format("cannot onUpdateData id:%s", newItem.itemId));
            return false;
        }
        // Only the data changes here; nothing in this method notifies the list to redraw.
        group.get(index).copyFrom(newItem);
        return true;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<T> getItemsByGroup(long groupId){
        return itemsByGroup.get(groupId);
    }

    @Override
    public int getCount() {
        // Counts rows, not items.
        return headers.size();
    }

    @Override
    public GroupInfo getItem(int position) {
        return headers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // On first use the row is inflated and wired, and its holder is stored as the tag for
            // reuse.
            convertView = inflater.inflate(R.layout.listview_item_photo_grid, null);
            holder = new ViewHolder(columnCount);
            holder.headerView = convertView.findViewById(R.id.group);
            holder.headerView.setOnClickListener(headerClickListener);
            initHeaderView(convertView, holder.headerView);
            for (int i = 0; i < columnCount; ++i) {
                holder.itemViews[i] = convertView.findViewById(ITEM_IDS[i]);
                holder.itemViews[i].setOnClickListener(itemClickListener);
                // The adapter itself handles long clicks; see onLongClick.
                holder.itemViews[i].setOnLongClickListener(this);
                initItemView(holder.itemViews[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupInfo data = getItem(position);
        bindRow(holder, position, data);
        return convertView;
    }

    public void addItem(T data) {
        if (data == null) {
            return;
        }
        List<T> group = itemsByGroup.get(data.groupId);
        if (group == null) {
            group = new ArrayList<T>();
            itemsByGroup.put(data.groupId, group);
            // A new group's id is placed in descending order so the row loop below can find it.
            addSorted(groupIds, data.groupId, groupIdComparator);
        }
        int groupSizeBeforeInsert = group.size();
        // An item that compares equal is not inserted and takes the updateItem path instead.
        if (addSorted(group, data, itemComparator)) {
            ++itemCount;

            // Keyed by Long.valueOf(itemId), so itemId must parse as a decimal long.
            itemsById.put(Long.valueOf(data.itemId), data);

            // A new row is needed only when the group was exactly full before the insert. With 3
            // columns that happens at sizes 0, 3 and 6, for example.
            if (groupSizeBeforeInsert % columnCount == 0) {
                //need add group
                int startRowIndex = 0;
                boolean found = false;
                // Sums the rows of every group up to and including this one, counting this group's
                // rows from its old size. Example: group 9 with 4 items (2 rows), then group 5
                // with 3 items, plus one new item, gives 2 + 1 = 3, so the new row goes at
                // position 3.
                for (Long groupId : groupIds) {
                    if (groupId.equals(data.groupId)) {
                        startRowIndex += (groupSizeBeforeInsert + columnCount - 1) / columnCount;
                    } else {
                        List<?> itemsInGroup = itemsByGroup.get(groupId);
                        startRowIndex += (itemsInGroup.size() + columnCount - 1) / columnCount;
                    }
                    if (groupId.compareTo(data.groupId) == 0) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return;
                }
                GroupInfo header = new GroupInfo();
                header.groupId = data.groupId;
                // For a new group the old size is 0, so this is row 0, which shows the header.
                header.rowIndex = groupSizeBeforeInsert / columnCount;
                headers.add(startRowIndex, header);
            }
        } else {
            updateItem(data);
        }
    }

    public void addItems(List<? extends T> items) {
        if (items == null) {
            return;
        }
        for (T item : items) {
            addItem(item);
        }
    }

    /**
     * Returns a negative value when no element compares equal.
     */
    public final int findIndex(List<T> group, T data) {
        return Collections.binarySearch(group, data, itemComparator);
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            DataItem item = (DataItem) v.getTag(R.id.tag_grid_list_view);
            longClickListener.onItemLongClick(v, item);
        }
        // The long click is consumed even when no listener is set.
        return true;
    }

    /**
     * groupIndex indexes headers, which are list rows; stickyView must carry a ViewHolder tag from
     * getView.
     */
    public void bindStickyHeader(View stickyView, long groupId, int groupIndex) {
        LogUtils.logDebug("ListGridAdapter", "stick header bind with new group;groupId:" + groupId);
        ViewHolder holder = (ViewHolder) stickyView.getTag();
        GroupInfo data = headers.get(groupIndex);
        bindHeaderData(holder.headerView, data);
        holder.headerView.setTag(R.id.group, data);
    }

    public void bindRow(ViewHolder holder, int position, GroupInfo group) {
        // INVISIBLE keeps the header's space, so cells stay aligned on rows without a header.
        if (group.rowIndex == 0) {
            holder.headerView.setVisibility(View.VISIBLE);
            holder.headerView.setClickable(true);
        } else {
            holder.headerView.setVisibility(View.INVISIBLE);
            holder.headerView.setClickable(false);
        }
        bindHeader(holder.headerView, position, group);
        holder.headerView.setTag(R.id.group, group);
        List<T> items = itemsByGroup.get(group.groupId);

        for (int i = 0;i < holder.itemViews.length;i++) {
            View itemView = holder.itemViews[i];
            // Cell i of row r holds item columnCount * r + i; for example, row 1, cell 2 with 3
            // columns is item 5.
            int index = columnCount * group.rowIndex + i;
            if (items.size() > index) {
                T item = items.get(index);
                bindItem(itemView, item);
                itemView.setTag(R.id.tag_grid_list_view, item);
                itemView.setVisibility(View.VISIBLE);
                itemView.setClickable(true);
            } else {
                // Cells past the end of the group are hidden and made unclickable, but their old
                // tags remain.
                itemView.setVisibility(View.INVISIBLE);
                itemView.setClickable(false);
            }
        }
    }

    public void clear() {
        // Resets every structure together; the list is not notified here.
        headers.clear();
        itemsByGroup.clear();
        groupIds.clear();
        itemsById.clear();
        itemCount = 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onHeaderTouch(View v, MotionEvent event) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.headerView.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.headerView.setPressed(false);
        }
        return true;
    }
}
