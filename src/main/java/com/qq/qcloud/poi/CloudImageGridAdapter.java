/*
 * Grid adapter for the cloud album that adds a large mode, in which each row of up to three images
 * goes into a LargeImageIndiniteView whose orientation alternates by row. rebuildLayoutIndex
 * records one layout entry per row, with row mode 3 in large mode and 2 otherwise, plus a trailing
 * mode-0 entry for each group. getView sends view type 3 to getRowView. Row item views come from a
 * view pool and carry the group size and orientation in view tags, which loadItemImage reads back
 * to choose an image size. Drag selection maps touched rows to item ranges through the layout
 * index.
 */
package com.qq.qcloud.poi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.indefinite.LargeImageIndiniteView;

import corona.graffito.image.Quality;
import corona.graffito.source.DataFrom;
import widget.ViewRecycler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 云相册图片网格adapter，支持大图模式与拖动多选
 */
public class CloudImageGridAdapter extends CloudAlbumAdapter {
    public CloudImageGridAdapter(Context context) {
        super(context);
    }
    
    /**
     * 是否显示大图模式
     */
    public boolean largeMode = false;

    public class LargeItemHolder {
        public LargeImageIndiniteView indefiniteView;
    }

    /**
     * Pool of grid item views reused across large rows; getRowView hands a row's old children back
     * before adding new ones.
     */
    public ViewRecycler viewPool = new ViewRecycler(1);

    public final View getGridItemView(CommonItem item) {
        // A pooled view keeps its ItemViewHolder tag, and only a fresh inflation creates one;
        // either way the holder is rebound to the given item.
        View view = viewPool.acquire(0);
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item_cloud_image_view, null);
            view.setTag(new ItemViewHolder(view));
            view.setTag(view.getId(), Integer.valueOf(0));
        }
        ((ItemViewHolder) view.getTag()).item = item;
        return view;
    }

    public final List<View> createRowViews(int position, int row, boolean left) {
        List<View> ret = new ArrayList<View>();
        DateGroup group = getItem(position);
        // Rows hold three items: row 2 of a 7-item group covers index 6 only, since end is min(7,
        // 9) = 7.
        int start = row * 3;
        int end = Math.min(group.items.size(), start + 3);

        for (int i = start; i < end; i++) {
            View itemView = getGridItemView(group.items.get(i));
            if (itemView != null) {
                ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
                // Stores the group size and row orientation in spare view tags; loadItemImage
                // reads them back.
                holder.durationText.setTag(group.items.size());
                holder.videoBackground.setTag(left);
                bindItem(holder, group, i);
                ret.add(itemView);
            }
        }
        return ret;
    }

    public View getRowView(int groupIndex, View convertView, int row) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.widget_simple_large_item_layout, null);
            LargeItemHolder holder = new LargeItemHolder();
            holder.indefiniteView = (LargeImageIndiniteView) convertView.findViewById(R.id.indefinite_view);
            convertView.setTag(holder);
        }
        LargeItemHolder holder = (LargeItemHolder) convertView.getTag();
        // The previous children go back to viewPool before the new row's views are added.
        viewPool.recycleChildren(holder.indefiniteView);

        // Even rows use left orientation, odd rows the other.
        boolean left = row % 2 == 0;
        holder.indefiniteView.setHorizontalMode(left);

        for (View v : createRowViews(groupIndex, row, left)) {
            holder.indefiniteView.addView(v);
        }
        return convertView;
    }

    public final ImageSpec chooseImageSpec(int index, int count, boolean left) {
        ImageSpec spec = getImageSpec();
        // Outside large mode, or with a count of zero or less, the adapter's default spec is
        // returned.
        if (!largeMode) {
            return spec;
        }
        
        if (count <= 0) {
            return spec;
        }
        // Example with count 8: major is 2 and last is 6, so index 7 stays in case 2 and gets
        // XLARGE, while index 6 falls to case 3. Counts that are multiples of three use case 3 for
        // every index up to count.
        int major = count % 3;
        int last = count - major;
        if (index <= last) {
            major = 3;
        }
        int t = index % 3;
        switch (major) {
            case 2: {
                spec = ImageSpec.XLARGE;
            }
                break;
            case 1: {
                spec = ImageSpec.XLARGE;
            }
                break;
            // Case 3 enlarges the first of each three in left rows and the third in right rows;
            // the others keep the default spec.
            case 3: {
                if (left) {
                    if (t == 0) {
                        spec = ImageSpec.XLARGE;
                    }
                } else {
                    if (t == 2) {
                        spec = ImageSpec.XLARGE;
                    }
                }
            }
                break;
            default:
                break;
        }
        return spec;
    }

    @Override
    public void loadItemImage(ItemViewHolder holder, DateGroup group, boolean selected, int index) {
        if (largeMode) {
            // Nothing is loaded without a bound item.
            final CommonItem item = holder.item;
            if (item == null) {
                return;
            }
            int count = 0;
            // Missing tags fall back to a count of 0, which keeps the default spec, and to left
            // orientation.
            if (holder.durationText.getTag() != null) {
                count = (Integer) holder.durationText.getTag();
            }
            boolean left = true;
            if (holder.videoBackground.getTag() != null) {
                left = (Boolean) holder.videoBackground.getTag();
            }

            int[] colors = CloudAlbumAdapter.placeholderColors;
            // The placeholder colour cycles through the shared palette by index and also serves as
            // the error image.
            ColorDrawable placeholder = new ColorDrawable(colors[index % colors.length]);
            holder.imageBox.from(DataFrom.ALL);
            ImageSpec imageSpec = chooseImageSpec(index, count, left);
            holder.imageBox.placeholder(placeholder).error(placeholder).quality(Quality.ECONOMY).load(item, imageSpec);
        } else {
            super.loadItemImage(holder, group, selected, index);
        }
    }

    @Override
    public boolean isPositionSelected(DragSelectListView.GridPosition position, int headerCount) {
        boolean selected = false;
        // The header-adjusted row is clamped to the layout index, and only the first item of that
        // row decides the result.
        int row = (position.row - headerCount) < 0 ? 0 : (position.row - headerCount);
        if (row > layoutIndex.size() - 1) {
            row = layoutIndex.size() - 1;
        }
        int groupIndex = getGroupIndex(layoutIndex.get(row));
        // Example: row number 2 with columnCount 4 checks item 8 of the group.
        int index = getColumnBits(layoutIndex.get(row)) * columnCount;
        DateGroup group = groups.get(groupIndex);
        if (CollectionUtils.isNotEmpty(group.items)) {
            if (index < group.items.size()) {
                selected = isItemSelected(group.items.get(index));
            }
        }
        return selected;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public void onDragSelectionChanged(DragSelectListView.GridPosition touchPositon,
            DragSelectListView.GridPosition lastPosition, boolean select, int headerCount) {
        // Both rows lose the header count and are clamped to the layout index; a drag that ends
        // above its start row is ignored.
        int firstRow = touchPositon.row - headerCount;
        int lastRow = lastPosition.row - headerCount;

        firstRow = Math.max(0, firstRow);
        lastRow = Math.max(0, lastRow);

        firstRow = Math.min(firstRow, layoutIndex.size() - 1);
        lastRow = Math.min(lastRow, layoutIndex.size() - 1);

        if (firstRow > lastRow) {
            return;
        }

        // 默认从小的位置往大的位置滑动
        int firstGroupIndex = getGroupIndex(layoutIndex.get(firstRow));
        int lastGroupIndex = getGroupIndex(layoutIndex.get(lastRow));

        int beginIndex = getColumnBits(layoutIndex.get(firstRow));
        int endIndex = getColumnBits(layoutIndex.get(lastRow));

        // Example with columnCount 4: row numbers 1 and 3 select items 4 through 15, and the two
        // ends may lie in different groups.
        beginIndex *= columnCount;
        endIndex = endIndex * columnCount + columnCount - 1;
        selectRange(firstGroupIndex, beginIndex, lastGroupIndex, endIndex, select);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < layoutIndex.size()) {
            // Positions past the layout index report type 3.
            return getGroupIndexBits(layoutIndex.get(position));
        }
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Type 3 rows are built by getRowView with the row number read from the layout entry;
        // every other type uses the base adapter.
        if (type == 3) {
            return getRowView(position, convertView, CloudAlbumAdapter.getColumnBits((layoutIndex.get(position))));
        }

        return super.getView(position, convertView, parent);
    }

    @Override
    public void rebuildLayoutIndex() {
        // The index is rebuilt from scratch: it is cleared and maxYear is reset to the current
        // year.
        maxYear = Calendar.getInstance().get(Calendar.YEAR);
        layoutIndex.clear();

        boolean first = true;
        int lastYear = 0;
        for (int i = 0; i < groups.size(); ++i) {
            DateGroup group = groups.get(i);

            // Null groups get no entries but keep their index i, so later entries still point at
            // the right group.
            if (group == null)
                continue;
            if (!yearMode || first) {
                int currYear = group.year;
                if (lastYear != currYear) {
                    lastYear = currYear;
                }
                first = false;
            }
            // Large mode always uses three columns, shadowing the field.
            int columnCount = largeMode ? 3 : this.columnCount;

            // Rounded-up row count: 7 items in 3 columns give 6/3+1 = 3 rows, and an empty group
            // still gets 1 row.
            int rows = (group.items.size() - 1) / columnCount + 1;

            int rowMode = largeMode ? 3 : 2;
            for (int j = 0; j < rows; ++j) {
                layoutIndex.add(buildIndex(rowMode, i, j));
            }

            // 每组末尾追加一个空行
            layoutIndex.add(buildIndex(0, i, rows));
        }
    }

    @Override
    public void setViewMode(int imageListMode) {
        // Mode 1 turns large mode on and any other value turns it off; the flag is set before the
        // base class handles the mode.
        if (imageListMode == 1) {
            largeMode = true;
        } else {
            largeMode = false;
        }
        super.setViewMode(imageListMode);
    }
}
