/*
 * Extends the album grid so each group is drawn in one of two layouts, chosen by selectedIds: a
 * selected group uses the parent's column grid, and any other group is packed eight items to a row
 * into a MemoryIndeiniteView filled with item views from viewPool. rebuildLayoutIndex writes one
 * layoutIndex entry per row, and the row, sub-view and header methods map a row back to its group
 * through that index. For that reason every change to groups or selectedIds is followed by
 * rebuildLayoutIndex and then notifyDataSetChanged. Title views carry a mode button that reports
 * clicks to toggleListener.
 */
package com.qq.qcloud.poi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.framework.content.CloudAlbumAdapter.ItemViewHolder;
import com.qq.qcloud.framework.content.CloudAlbumAdapter.RowViewHolder;
import com.qq.qcloud.framework.content.CloudAlbumAdapter.TitleViewHolder;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.widget.indefinite.MemoryIndeiniteView;

import corona.graffito.image.Quality;
import corona.graffito.source.DataFrom;

import widget.ViewRecycler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PoiGridAdapter extends CloudAlbumAdapter
{

    public boolean showToggle = true;
    public interface OnToggleListener
    {
        void onToggle(int position, DateGroup gp);
    }

    public class MemoryHolder
    {
        public MemoryIndeiniteView thumbnailView;
    }

    /**
     * Holds item views detached from compact rows; buildRowView returns a row's old children here
     * before adding new ones, and obtainItemView takes from it before inflating.
     */
    public ViewRecycler viewPool = new ViewRecycler(1);
    /**
     * Ids of groups shown in the full grid; any group whose id is absent is drawn in the compact
     * eight-per-row layout.
     */
    public Set<Long> selectedIds = new HashSet<>();
    public int selectedPosition;
    public OnToggleListener toggleListener;

    public PoiGridAdapter(Context context)
    {
        super(context);
    }

    /**
     * Returns a new list, so callers can change it without touching the selection.
     */
    public List<Long> getSelectedIds()
    {
        List<Long> list = new ArrayList<>();
        for (Long el : selectedIds)
        {
            list.add(el);
        }
        return list;
    }

    /**
     * Replaces the selection with the given groups' ids; null clears it and null entries are
     * skipped. This neither rebuilds the layout nor notifies.
     */
    public void setSelectedIds(List<DateGroup> gps)
    {
        selectedIds.clear();
        if (gps == null)
            return;
        for (DateGroup gp : gps)
        {
            if (gp != null)
                selectedIds.add(gp.id);
        }
    }

    public void setShowToggle(boolean show)
    {
        showToggle = show;
    }

    public void setSelectedPosition(int position)
    {
        selectedPosition = clampPosition(position);
    }

    public void setToggleListener(OnToggleListener toggleListener)
    {
        this.toggleListener = toggleListener;
    }

    /**
     * Clamps into [0, getCount() - 1]: with 5 rows, 9 becomes 4 and -3 becomes 0; with no rows the
     * first branch wins and the result is -1.
     */
    public final int clampPosition(int position)
    {
        if (position >= getCount())
        {
            position = getCount() - 1;
        }
        else if (position < 0)
        {
            position = 0;
        }
        return position;
    }

    @NonNull
    public final View createView(int position, View currentView, ViewGroup parent, DateGroup group)
    {
        return buildTitleView(position, currentView, parent, group);
    }

    @Override
    public void setGroups(List<DateGroup> groups)
    {
        this.groups.clear();
        this.groups.addAll(groups);
        // Collects into a separate set because isNotSelected still reads the old selectedIds
        // during the loop; only ids that were selected before and are present in the new groups
        // survive.
        Set<Long> selected = new HashSet<>();
        for (DateGroup gp : groups)
        {
            if (!isNotSelected(gp.id))
            {
                selected.add(gp.id);
            }
        }
        selectedIds.clear();
        selectedIds.addAll(selected);
        rebuildLayoutIndex();
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View currentView, ViewGroup parent)
    {
        if (position > getCount())
        {
            position = getCount() - 1;
        }
        else if (position < 0)
        {
            position = 0;
        }
        int idx = getGroupIndex(layoutIndex.get(position));
        DateGroup gp = groups.get(idx);
        return createView(idx, currentView, parent, gp);
    }

    @Override
    public long getHeaderId(int position)
    {
        if (position >= getCount())
        {
            position = getCount() - 1;
        }
        else if (position < 0)
        {
            position = 0;
        }
        // Returning the group id makes every row of one group share a single header.
        int idx = getGroupIndex(layoutIndex.get(position));
        DateGroup gp = groups.get(idx);
        return gp.id;
    }

    @Override
    public int getViewTypeCount()
    {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = super.getItemViewType(position);
        DateGroup group = getItem(position);
        // Base type 2 is the row type rebuildLayoutIndex writes; for an unselected group it
        // becomes 3, which buildSubViews requires before it builds anything.
        if (group != null && isNotSelected(group.id) && itemType == 2) {
            return 3;
        }

        return itemType;
    }

    public boolean isNotSelected(Long id)
    {
        return !selectedIds.contains(id);
    }

    @Override
    public View buildRowView(final int position, View convertView, final DateGroup group, int type) {
        // Compact path: the convert view's MemoryHolder is reused, its old children go back to
        // viewPool, and one item view for each item of this row is added.
        if (isNotSelected(group.id))
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.widget_simple_memory_item_layout, null);
                MemoryHolder holder = new MemoryHolder();
                holder.thumbnailView = (MemoryIndeiniteView) convertView.findViewById(R.id.indefinite_view);
                convertView.setTag(holder);
            }
            MemoryHolder holder = (MemoryHolder) convertView.getTag();
            viewPool.recycleChildren(holder.thumbnailView);

            List<View> subViews = buildSubViews(position);
            for (View v : subViews)
            {
                holder.thumbnailView.addView(v);
            }
            return convertView;
        }
        // Selected path: the parent builds the grid row, then each of the columnCount item views
        // gets 2 px padding on every side.
        convertView = super.buildRowView(position, convertView, group, type);
        RowViewHolder holder = (RowViewHolder)convertView.getTag();
        Log.i("fytest", " colum : " + columnCount);
        for(int m=0; m < columnCount; m++) {
            holder.itemHolders[m].itemView.setPadding(2,2,2,2);
        }
        return convertView;
    }

    /**
     * Returns null for any row whose type is not 3. Otherwise it walks back through layoutIndex to
     * the group's first row to find this row's offset inside the group, then builds up to eight
     * item views.
     */
    public final List<View> buildSubViews(int position)
    {
        List<View> views = new ArrayList<>();
        int type = getItemViewType(position);
        if (type != 3)
        {
            return null;
        }
        DateGroup group = getItem(position);
        int groupIdx = getGroupIndex(layoutIndex.get(position));
        int start = position;
        while (start > 0 && getGroupIndex(layoutIndex.get(start - 1)) == groupIdx)
        {
            start--;
        }
        // Example: group starts at row 10, position is 12, 20 items: from = 16, to = min(20, 24) =
        // 20, so items 16 to 19.
        int from = (position - start) * 8;
        int to = Math.min(group.items.size(), from + 8);
        for (int i = from; i < to; i++)
        {
            View v = obtainItemView(group.items.get(i));
            if (v == null)
            {
                continue;
            }
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            // The group size is stored on durationText so that loadItemImage can pass it to
            // pickThumbnailSpec.
            holder.durationText.setTag(group.items.size());
            bindItem(holder, group, i);
            views.add(v);
        }
        return views;
    }

    public final View obtainItemView(ListItems.CommonItem item)
    {
        // Reuses a pooled view of type 0 when one is available, and inflates a new view with an
        // ItemViewHolder tag otherwise.
        View view = viewPool.acquire(0);
        if (view == null)
        {
            view = inflater.inflate(R.layout.grid_item_cloud_image_view, null);
            view.setTag(new ItemViewHolder(view));
            view.setTag(view.getId(), Integer.valueOf(0));
        }
        ((ItemViewHolder) view.getTag()).item = item;
        return view;
    }

    /**
     * Keeps the parent's spec unless the key, size modulo placeholderColors.length + 1, upgrades
     * it to XLARGE: keys 1 to 4 upgrade every subpos, 5 and 8 upgrade subpos 0 and 1, 6 and 7
     * upgrade only subpos 0, and any other key never upgrades.
     */
    public ImageSpec pickThumbnailSpec(int subpos, int size)
    {
        ImageSpec imageSpec = getImageSpec();
        switch (size % (placeholderColors.length + 1))
        {
        case 1:
        case 2:
        case 3:
        case 4:
            imageSpec = ImageSpec.XLARGE;
            break;
        case 5:
        case 8:
            if (subpos <= 1)
            {
                imageSpec = ImageSpec.XLARGE;
            }
            break;
        case 6:
        case 7:
            if (subpos == 0)
            {
                imageSpec = ImageSpec.XLARGE;
            }
            break;
        default:
            break;
        }
        return imageSpec;
    }

    @Override
    public void loadItemImage(ItemViewHolder holder, DateGroup group, boolean showFile, int position)
    {
        ListItems.CommonItem item = holder.item;

        if (item != null)
        {
            ColorDrawable placeHolder = new ColorDrawable(placeholderColors[position % placeholderColors.length]);
            holder.imageBox.setDataFrom(DataFrom.ALL);

            ImageSpec spec = null;
            // Compact groups size thumbnails by group size, read from the tag set in
            // buildSubViews; with no tag, size stays 0, which keys to the parent's spec.
            if (isNotSelected(group.id))
            {
                int size = 0;
                if (holder.durationText.getTag() != null)
                {
                    size = ((int) holder.durationText.getTag());
                }
                spec = pickThumbnailSpec(position, size);
            }
            else
            {
                spec = getImageSpec();
            }

            holder.imageBox.placeholder(placeHolder)
                    .error(placeHolder)
                    .quality(Quality.ECONOMY)
                    .load(item, spec);
        }
    }

    @Override
    public View buildTitleView(int groupIndex, View currentView, ViewGroup parent, DateGroup group)
    {
        currentView = super.buildTitleView(groupIndex, currentView, parent, group);

        TitleViewHolder tagHolder = (TitleViewHolder) currentView.getTag();
        tagHolder.locationView.clear();
        // The inner button is used when the location view is visible, and the outer one otherwise;
        // PoiToggleHelper.applyVisibility with longClicked true makes the same choice.
        TextView modeButton = (tagHolder.locationView.getVisibility() == View.VISIBLE) ?
                tagHolder.modeChangeButton : tagHolder.outerModeChangeButton;

        if (showToggle)
        {
            if (groupIndex == 0)
            {
                modeButton.setVisibility(View.VISIBLE);
            }
            else
            {
                modeButton.setVisibility(View.GONE);
            }
            // The label follows the group's selection state, and toggleListener is read at click
            // time, so a listener set later still receives the group index and group.
            modeButton.setText((isNotSelected(group.id))?R.string.feed_show_all_item:R.string.only_view_value);
            modeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (toggleListener != null)
                    {
                        toggleListener.onToggle(groupIndex, group);
                    }
                }
            });
        }
        else
        {
            modeButton.setVisibility(View.GONE);
        }
        return currentView;
    }

    @Override
    public void onHeaderClick(View titleView, int groupIndex)
    {
        if (showToggle)
        {
            PoiToggleHelper.applyTagVisibility(titleView, true);
        }
    }

    /**
     * Flips between none and all: if the id is selected, every selection is cleared; otherwise
     * every current group is selected, so a partial selection becomes full.
     */
    public void toggleSelectAll(Long id)
    {
        if (selectedIds.contains(id))
        {
            selectedIds.clear();
        }
        else
        {
            for (DateGroup gp : groups)
            {
                selectedIds.add(gp.id);
            }
        }
        rebuildLayoutIndex();
        notifyDataSetChanged();
    }

    @Override
    public void rebuildLayoutIndex()
    {
        maxYear = Calendar.getInstance().get(Calendar.YEAR);
        layoutIndex.clear();
        int year = 0;
        boolean first = true;
        for (int i = 0; i < groups.size(); i++)
        {
            DateGroup group = groups.get(i);
            if (group == null)
            {
                continue;
            }
            // In year mode only the first group updates the tracked year.
            if (!yearMode || first)
            {
                if (year != group.year) {
                    year = group.year;
                }
                first = false;
            }
            // Unselected groups use a fixed width of 8 items per row.
            int perRow = isNotSelected(group.id) ? 8 : columnCount;
            // For non-empty groups this rounds up: 20 items give 3 compact rows, or 5 rows at four
            // columns. An empty group still gets one row, because (0 - 1) / perRow is 0 in Java.
            int rows = (group.items.size() - 1) / perRow + 1;
            for (int j = 0; j < rows; j++)
            {
                // Each entry records row type 2, index i into groups and row j inside the group;
                // null groups get no entry.
                layoutIndex.add(buildIndex(2, i, j));
            }
        }
    }

    /**
     * Returns the first row whose group has poiGroup's id, or -1 when none does.
     */
    public int findPosition(DateGroup poiGroup)
    {
        for (int i = 0; i < layoutIndex.size(); i++)
        {
            int index = getGroupIndex(layoutIndex.get(i));
            if (groups.get(index).id == poiGroup.id)
            {
                return i;
            }
        }
        return -1;
    }
}
