/*
 * Lays out the groups of a place album in two ways: groups whose id is not in hiddenIds become
 * memory rows of up to eight image views inside a MemoryIndeiniteView, and the rest use the base
 * grid rows. rebuildLayoutIndex sizes each group's rows by that choice. getItemViewType turns kind
 * 2 into 3 for shown groups, and buildRowView then fills such a row from buildMemoryViews, which
 * takes item views from the shared viewPool. Each item view carries its group's size in its
 * durationText tag, so loadItemImage can pick a bigger image spec for leading items. Any change to
 * hiddenIds must be followed by rebuildLayoutIndex and notifyDataSetChanged, as toggleGroup and
 * setGroups do.
 */
package com.qq.qcloud.poi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.widget.indefinite.MemoryIndeiniteView;

import corona.graffito.image.Quality;
import corona.graffito.source.DataFrom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import widget.ViewRecycler;

public class PoiAdapter extends CloudAlbumAdapter {
    /**
     * Ids of groups drawn as plain grid rows instead of memory rows; every layout choice reads it
     * through isVisibleItem.
     */
    public Set<Long> hiddenIds;
    /**
     * buildRowView returns a row's old children here before buildMemoryViews acquires views again,
     * so item views move between rows instead of being inflated for every bind.
     */
    public ViewRecycler viewPool = new ViewRecycler(1);
    /**
     * Receives clicks on the mode button, which only the first group's title shows.
     */
    public PoiGridAdapter.OnToggleListener listener;

    public PoiAdapter(Context context) {
        super(context);
        hiddenIds = new HashSet<>();
    }

    /**
     * Picks a spec from the group size taken modulo placeholderColors.length + 1: remainders 1 to
     * 4 make every item XLARGE, 5 and 8 make positions 0 and 1 XLARGE, 6 and 7 only position 0,
     * and any other remainder keeps the default spec. A size of 0 gives remainder 0, so an item
     * whose view has no size tag keeps the default.
     */
    public final ImageSpec pickImageSpec(int position, int size) {
        ImageSpec imageSpec = getImageSpec();
        switch (size % (placeholderColors.length + 1)) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                imageSpec = ImageSpec.XLARGE;
                break;
            case 5:
            case 8:
                if (position <= 1) {
                    imageSpec = ImageSpec.XLARGE;
                }
                break;
            case 6:
            case 7:
                if (position == 0) {
                    imageSpec = ImageSpec.XLARGE;
                }
                break;
        }
        return imageSpec;
    }

    /**
     * Returns null for rows that are not memory rows. Otherwise the row's index within its group
     * is found by walking back while earlier rows map to the same group, and items from rowIndex*8
     * up to at most eight further ones are bound; e.g. the third row of a 20-item group has
     * rowIndex 2 and binds items 16 to 19.
     */
    public final List<View> buildMemoryViews(int position) {
        List<View> imageViews = new ArrayList<>();
        int type = getItemViewType(position);
        if (type != 3) {
            return null;
        }
        DateGroup group = getItem(position);

        int groupIndex = getGroupIndex(layoutIndex.get(position));
        int rowIndex = 0;
        while (position - rowIndex - 1 >= 0
                && getGroupIndex(layoutIndex.get(position - rowIndex - 1)) == groupIndex) {
            rowIndex++;
        }
        int start = rowIndex * 8;
        int end = Math.min(start + 8, group.items.size());
        for (int i = start; i < end; i++) {
            View subView = obtainItemView(group.items.get(i));
            if (subView == null) {
                continue;
            }
            // The holder is set on every view that obtainItemView inflates, so this cast finds it.
            final ItemViewHolder holder = (ItemViewHolder) subView.getTag();
            // The total group size stored here is read back in loadItemImage to choose the image
            // spec.
            holder.durationText.setTag(group.items.size());
            bindItem(holder, group, i);
            imageViews.add(subView);
        }
        return imageViews;
    }

    public boolean isVisibleItem(Long id) {
        return !hiddenIds.contains(id);
    }

    /**
     * Reuses a pooled view of type 0 or inflates a new one with its holder; in both cases the
     * holder's item is replaced by the given item.
     */
    public final View obtainItemView(CommonItem item) {
        View subView = viewPool.acquire(0);
        if (subView == null) {
            subView = inflater.inflate(R.layout.grid_item_cloud_image_view, null);
            subView.setTag(new ItemViewHolder(subView));
            subView.setTag(subView.getId(), 0);
        }
        ItemViewHolder holder = (ItemViewHolder) subView.getTag();
        holder.item = item;
        return subView;
    }

    public void setListener(PoiGridAdapter.OnToggleListener listener) {
        this.listener = listener;
    }

    /**
     * The toggle acts on all groups at once: if the id is hidden, every group becomes shown;
     * otherwise every current group id is hidden. Row counts depend on this, so the layout index
     * is rebuilt.
     */
    public void toggleGroup(Long id) {
        if (hiddenIds.contains(id)) {
            hiddenIds.clear();
        } else {
            for (DateGroup group : groups) {
                hiddenIds.add(group.id);
            }
        }
        rebuildLayoutIndex();
        notifyDataSetChanged();
    }

    @Override
    public void loadItemImage(ItemViewHolder holder, DateGroup group, boolean isFolder, int position) {
        final CommonItem item = holder.item;
        if (item == null) {
            return;
        }
        // The placeholder color cycles through the palette by position.
        final int placeholderIndex = position % placeholderColors.length;
        final ColorDrawable placeholder = new ColorDrawable(placeholderColors[placeholderIndex]);
        holder.imageBox.source(DataFrom.ALL);
        ImageSpec imageSpec;
        if (isVisibleItem(group.id)) {
            Object tag = holder.durationText.getTag();
            // Stays 0 when no size tag is set, which pickImageSpec maps to the default spec.
            int size = 0;
            if (tag != null) {
                size = (Integer) tag;
            }
            imageSpec = pickImageSpec(position, size);
        } else {
            // Hidden groups always use the default spec.
            imageSpec = getImageSpec();
        }
        holder.imageBox.placeholder(placeholder).error(placeholder).quality(Quality.ECONOMY).load(item, imageSpec);
    }

    @Override
    public void setGroups(List<DateGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        // This set holds the hidden ids that are still present in the new
        // groups. Hidden ids of groups that are gone get dropped.
        Set<Long> keptHiddenIds = new HashSet<Long>();
        for (DateGroup group : groups) {
            if (!isVisibleItem(group.id)) {
                keptHiddenIds.add(group.id);
            }
        }
        this.hiddenIds.clear();
        this.hiddenIds.addAll(keptHiddenIds);
        rebuildLayoutIndex();
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Out-of-range positions are clamped so layoutIndex.get receives a usable row.
        if (position > getCount()) {
            position = getCount() - 1;
        } else if (position < 0) {
            position = 0;
        }

        int groupIndex = getGroupIndex(layoutIndex.get(position));
        final DateGroup sItem = groups.get(groupIndex);
        // The group index is passed as the title position, so buildTitleView's position 0 means
        // the first group.
        return getViewInternal(groupIndex, convertView, parent, sItem);
    }

    @Override
    public long getHeaderId(int position) {
        if (position >= getCount()) {
            position = getCount() - 1;
        } else if (position < 0) {
            position = 0;
        }

        int groupIndex = getGroupIndex(layoutIndex.get(position));
        DateGroup sItem = groups.get(groupIndex);
        // The header id is the group id, so all rows of one group share one sticky header.
        return sItem.id;
    }

    /**
     * 记忆视图
     */
    @Override
    public View buildRowView(int position, View convertView, DateGroup group, int subIndex) {

        if (isVisibleItem(group.id)) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.widget_simple_memory_item_layout, null);
                MemoryHolder newHolder = new MemoryHolder();
                newHolder.memoryView = (MemoryIndeiniteView) convertView.findViewById(R.id.indefinite_view);
                convertView.setTag(newHolder);
            }
            MemoryHolder holder = (MemoryHolder) convertView.getTag();
            // The previous children go back to the pool before refilling, so a reused convertView
            // does not keep another row's item views.
            viewPool.recycleChildren(holder.memoryView);
            for (View imageView : buildMemoryViews(position)) {
                holder.memoryView.addView(imageView);
            }
        } else {
            // Hidden groups use the base row view.
            convertView = super.buildRowView(position, convertView, group, subIndex);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        // Kind 2 becomes 3 only for shown groups; rows of hidden groups keep the base type.
        int type = super.getItemViewType(position);
        DateGroup group = getItem(position);
        if (group != null) {
            if (isVisibleItem(group.id)) {
                if (type == 2) {
                    type = 3;
                }
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type returned, including the 3 added in getItemViewType.
        return 5;
    }

    @Override
    public void onHeaderClick(View view, int position) {
        PoiToggleHelper.applyTagVisibility(view, true);
    }

    @Override
    public View buildTitleView(final int position, View convertView, ViewGroup parent, final DateGroup group) {
        convertView = super.buildTitleView(position, convertView, parent, group);
        final TitleViewHolder titleViewHolder = (TitleViewHolder) convertView.getTag();
        // Here position is a group index, so only the first group's header gets the mode button.
        if (position == 0) {
            titleViewHolder.outerModeChangeButton.setVisibility(View.VISIBLE);
        } else {
            titleViewHolder.outerModeChangeButton.setVisibility(View.GONE);
        }
        // The button text follows whether this group is shown as memory rows.
        int textId = isVisibleItem(group.id) ? R.string.feed_show_all_item : R.string.only_view_value;
        titleViewHolder.outerModeChangeButton.setText(textId);
        titleViewHolder.outerModeChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped until setListener has been called.
                if (listener != null) {
                    listener.onToggle(position, group);
                }
            }
        });
        titleViewHolder.locationView.setVisibility(View.GONE);
        titleViewHolder.memoryTab.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void rebuildLayoutIndex() {
        // maxYear is refreshed to the current year on each rebuild.
        maxYear = Calendar.getInstance().get(Calendar.YEAR);
        layoutIndex.clear();
        boolean first = true;
        int lastmonth = 0;
        for (int gIndex = 0; gIndex < groups.size(); ++gIndex) {
            DateGroup group = this.groups.get(gIndex);
            if (group == null) {
                continue;
            }

            if (!yearMode || first) {
                if (lastmonth != group.month) {
                    lastmonth = group.month;
                }
                first = false;
            }

            // Shown groups get eight items per row, matching the slice in buildMemoryViews.
            int columnCount = isVisibleItem(group.id) ? 8 : this.columnCount;
            // Ceiling division: 17 items over 8 columns gives 16/8+1 = 3 rows; an empty group
            // gives -1/8+1, and since Java truncates toward zero that is still 1 row.
            int rowCount = (group.items.size() - 1) / columnCount + 1;
            for (int rIndex = 0; rIndex < rowCount; ++rIndex) {
                // Each row is recorded with kind 2, its group index and its row index.
                layoutIndex.add(buildIndex(2, gIndex, rIndex));
            }
        }
    }

    @NonNull
    public final View getViewInternal(final int position, View convertView, ViewGroup parent, final DateGroup sItem) {
        return buildTitleView(position, convertView, parent, sItem);
    }

    /**
     * Returns a copy as a list, so callers cannot change the set through it.
     */
    public List<Long> getHiddenIds() {
        List<Long> ids = new ArrayList<>();
        for (Long id : hiddenIds) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Cached on a memory row's convertView so the MemoryIndeiniteView is looked up once.
     */
    public class MemoryHolder {
        public MemoryIndeiniteView memoryView;
    }

}
