/*
 * Feeds a ListView with album entries from one shared list of SelectableItem wrappers, two per row
 * in grid mode or one per row in list mode. updateItems and updateItem change that list, and
 * setGridMode and setSelectMode switch how it is shown. Each of these ends with
 * notifyDataSetChanged, so getView rebinds rows through GridItemHolder or DirItemHolder. Each
 * bound row or cell carries its entry, or its holder, in a view tag. onClick and onLongClick read
 * that tag back to change the checked flag and pass the GalleryItem to the OnItemActionListener. A
 * create entry gets a fixed icon and caption instead of a cover and a count.
 */
package com.qq.qcloud.activity.group.photo.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.RCFrameLayout;
import app.ui.album.AlbumCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 相册内容适配器
 */
public class AlbumGroupAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    public Context context;

    /**
     * Backing list in display order; in grid mode row p shows indices 2p and 2p+1. Removal and
     * updates match entries by GalleryItem id.
     */
    public List<SelectableItem> items;

    public boolean gridMode = true;

    /**
     * When true, rows show check marks and clicks toggle checked; turning it off clears every
     * checked flag.
     */
    public boolean selectMode;

    /**
     * Pixel width of one grid column, recomputed by updateColumnWidth and pushed into the grid
     * holder on every bind.
     */
    public int columnWidth;

    public AlbumGroupAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Must run after context is assigned, since the width comes from that context's screen
        // size.
        updateColumnWidth();
    }

    /**
     * Returns the GalleryItem of every entry in order, whatever its checked flag; the list is new
     * but the items in it are shared.
     */
    public List<ListItems.GalleryItem> getSelectedItems() {
        List<ListItems.GalleryItem> result = new ArrayList<>();
        for (SelectableItem item : items) {
            result.add(item.item);
        }
        return result;
    }

    public List<ListItems.GalleryItem> getCheckedItems() {
        // Null, not an empty list, means select mode is off, so callers must check for it.
        if (!selectMode) {
            return null;
        }
        List<ListItems.GalleryItem> result = new ArrayList<>();
        for (SelectableItem item : items) {
            if (item.checked) {
                result.add(item.item);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        int size = items.size();
        // Grid rows hold two entries, so the row count is size/2 rounded up by Math.round: 5
        // entries give round(2.5)=3 rows, 4 give 2, and 0 give 0.
        return gridMode ? Math.round(size / 2f) : size;
    }

    @Override
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the mode, never on the position, so after setGridMode every row
        // switches layout together.
        if (gridMode) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            GridItemHolder holder;
            if (null == convertView) {
                // Listeners are attached once, when the row is inflated; reused views keep them,
                // and per-row data reaches the handlers through tags set in bind.
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_album_group_grid_item, parent, false);
                holder = new GridItemHolder(columnWidth);
                holder.initViews(convertView);
                holder.leftItemLayout.setOnClickListener(this);
                holder.rightItemLayout.setOnClickListener(this);
                holder.leftItemLayout.setOnLongClickListener(this);
                holder.rightItemLayout.setOnLongClickListener(this);
            } else {
                // The cast holds because getViewTypeCount reports two types, so the list only
                // hands back a view inflated for the same type.
                holder = (GridItemHolder) convertView.getTag();
            }
            // Row p pairs entries 2p and 2p+1. With 5 entries, row 2 gets left index 4 and right
            // index 5, which is out of range, so right is null and that half is hidden.
            int rightIndex = (position << 1) + 1;
            SelectableItem right = rightIndex < items.size() ? items.get(rightIndex) : null;
            // Set before bind because a recycled holder may still hold a width from before a later
            // updateColumnWidth.
            holder.setItemWidth(columnWidth);
            holder.bind(items.get(position << 1), right, selectMode);
        } else {
            DirItemHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_dir, parent, false);
                holder = new DirItemHolder();
                holder.initViews(convertView);
                // In list mode the whole row is the click target, and its tag is the DirItemHolder
                // set by initViews.
                convertView.setOnClickListener(this);
                convertView.setOnLongClickListener(this);
            } else {
                holder = (DirItemHolder) convertView.getTag();
            }
            holder.bind(items.get(position), selectMode);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, which keeps separate recycle pools for
        // grid rows and list rows.
        return 2;
    }

    public void setSelectMode(boolean sel) {
        selectMode = sel;
        if (!sel) {
            // if not select mode, reset all items's checked status
            for (SelectableItem item : items) {
                item.checked = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears first when clean is set, appends newlyAdded unchecked, then removes every entry whose
     * id matches one in removed. An id present in both lists therefore ends up absent, and a
     * single notify covers all the changes.
     */
    public void updateItems(boolean clean, List<ListItems.GalleryItem> newlyAdded,
            List<ListItems.GalleryItem> removed) {
        if (clean) {
            items.clear();
        }
        if (CollectionUtils.isNotEmpty(newlyAdded)) {
            int size = newlyAdded.size();
            for (int i = 0; i < size; ++i) {
                ListItems.GalleryItem addedAlbum = newlyAdded.get(i);
                SelectableItem item = new SelectableItem(addedAlbum, false);
                items.add(item);
            }
        }
        // remove albums
        if (CollectionUtils.isNotEmpty(removed)) {
            int size = removed.size();
            // Removal goes through the iterator so the list can shrink during the scan; the inner
            // break only ends the search for the current entry.
            for (Iterator<SelectableItem> iterator = items.iterator(); iterator.hasNext();) {
                SelectableItem item = iterator.next();
                for (int i = 0; i < size; ++i) {
                    ListItems.GalleryItem removedItem = removed.get(i);
                    if (item.item.id == removedItem.id) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setGridMode(boolean grid) {
        // Returns early when the mode is unchanged, which avoids a needless relayout.
        if (gridMode == grid) {
            return;
        }
        gridMode = grid;
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The left half of a grid row; its tag is always the left SelectableItem from bind.
        if (view.getId() == R.id.item0) {
            SelectableItem item = (SelectableItem) view.getTag();
            if (selectMode) {
                // The checked flag toggles only in select mode, but the click is forwarded to the
                // listener either way.
                item.checked = !item.checked;
                notifyDataSetChanged();
            }
            if (null != listener) {
                listener.onItemClick(item.item);
            }
        } else if (view.getId() == R.id.item1) {
            SelectableItem item = (SelectableItem) view.getTag();
            // The right half's tag is null when an odd last entry leaves that half empty, so the
            // click is ignored.
            if (item == null) {
                return;
            }
            if (selectMode) {
                item.checked = !item.checked;
                notifyDataSetChanged();
            }
            if (null != listener) {
                listener.onItemClick(item.item);
            }
        } else if (view.getId() == R.id.listview_item_background) {
            DirItemHolder holder = (DirItemHolder) view.getTag();
            // The entry is read from the thumbnail's tag, which DirItemHolder.bind sets alongside
            // its item field.
            SelectableItem item = (SelectableItem) holder.thumbnail.getTag();
            if (selectMode) {
                item.checked = !item.checked;
                notifyDataSetChanged();
            }
            if (null != listener) {
                listener.onItemClick(item.item);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (gridMode) {
            if (view.getId() == R.id.item0 || view.getId() == R.id.item1) {
                SelectableItem item = (SelectableItem) view.getTag();
                // Marks the entry checked without notifyDataSetChanged, so the mark appears only
                // on the next rebind, such as one caused by setSelectMode(true).
                item.checked = true;
                if (null != listener) {
                    listener.onItemLongClick(item.item);
                }
            }
        } else {
            DirItemHolder holder = (DirItemHolder) view.getTag();
            SelectableItem item = holder.item;
            item.checked = true;
            if (null != listener) {
                listener.onItemLongClick(item.item);
            }
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * Finds the first entry with the same id and copies the counts and cover into its GalleryItem
     * in place; the name is copied only when the incoming one is non-null. When nothing matches,
     * no entry changes but the list still redraws.
     */
    public void updateItem(ListItems.GalleryItem item) {
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            SelectableItem selectable = items.get(i);
            ListItems.GalleryItem albumItem = selectable.item;
            if (albumItem.id == item.id) {
                if(item.getName() != null){
                    albumItem.setName(item.getName());
                }
                albumItem.photoCount = item.photoCount;
                albumItem.videoCount = item.videoCount;
                albumItem.coverItem = item.coverItem;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void updateColumnWidth() {
        // Two columns share the screen width minus 30dp of margin. On a 1080px screen where 30dp
        // is 90px, each column is (1080-90)/2=495px, and integer division drops any odd pixel.
        columnWidth = (UIHelper2.getScreenWidth(context) - UIHelper2.dpToPx(context, 30f)) / 2;
    }

    /**
     * Views of one list-mode row. bind stores the entry both in item and in the thumbnail's tag,
     * for the long-click and click handlers.
     */
    public static class DirItemHolder {
        public ImageBox thumbnail;
        public TextView nameView;
        public TextView countView;
        public SelectableItem item;
        public AnimateCheckBox checkBox;

        public void bind(SelectableItem item, boolean selectMode) {
            this.item = item;
            thumbnail.setTag(item);
            // A fresh placeholder colour is drawn on each bind; it shows until the cover loads and
            // is also passed as the fallback.
            ColorDrawable placeHolder = AlbumCache.nextPlaceholderColor(thumbnail.getContext());
            if (item.item.isCreateEntry()) {
                thumbnail.setImageResourceId(R.drawable.ic_create_album_group_list, thumbnail.getContext());
            } else {
                thumbnail.setImageDrawable(placeHolder);
                thumbnail.setPlaceholder(placeHolder).setFallback(placeHolder).setImageItem(item.item.coverItem);
            }
            nameView.setText(item.item.isCreateEntry() ? nameView.getContext().getString(R.string.group_album_create) : item.item.getName());
            countView.setText(item.item.isCreateEntry() ? "" : String.valueOf(item.item.photoCount + item.item.videoCount));
            // Create entries never show a checkbox, even in select mode.
            if (!selectMode || item.item.isCreateEntry()) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                if (item.checked) {
                    checkBox.check();
                } else {
                    checkBox.uncheck();
                }
            }
        }

        public void initViews(View convertView) {
            thumbnail = (ImageBox) convertView.findViewById(R.id.dir_img);
            nameView = (TextView) convertView.findViewById(R.id.dir_name);
            countView = (TextView) convertView.findViewById(R.id.dir_path);
            checkBox = (AnimateCheckBox) convertView.findViewById(R.id.file_select_status);
            // Forces the count and info areas visible and the pull-down area hidden, once for each
            // inflated row.
            countView.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.layout_pull_down_for_more).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_dir_info).setVisibility(View.VISIBLE);
            RCFrameLayout thumbnailLayout = (RCFrameLayout) convertView.findViewById(R.id.rcfl_img);
            thumbnailLayout.setRadius(UIHelper2.dpToPx(convertView.getContext(),
                    convertView.getContext().getResources().getDimensionPixelSize(R.dimen.listview_icon_photo_round_radius)));
            // The tag lets getView and the click handlers recover this holder from the row view.
            convertView.setTag(this);
        }
    }

    /**
     * Views of one grid row: a left and a right album cell, each with a square cover frame sized
     * by itemWidth.
     */
    public static class GridItemHolder {
        public LinearLayout leftItemLayout;
        public FrameLayout leftFrame;
        public ImageBox leftImage;
        public ImageView leftCheck;
        public TextView leftName;
        public TextView leftCount;

        public LinearLayout rightItemLayout;
        public FrameLayout rightFrame;
        public ImageBox rightImage;
        public ImageView rightCheck;
        public TextView rightName;
        public TextView rightCount;

        public int itemWidth;

        public void bind(SelectableItem left, SelectableItem right, boolean selectMode) {
            // The tags carry the entries to onClick and onLongClick; right may be null and is
            // stored as null.
            leftItemLayout.setTag(left);
            rightItemLayout.setTag(right);
            ColorDrawable leftPlaceholder = AlbumCache.nextPlaceholderColor(leftImage.getContext());
            if (left.item.isCreateEntry()) {
                leftImage.setImageResourceId(R.drawable.ic_create_album_group_list, leftImage.getContext());
            } else {
                leftImage.setImageDrawable(leftPlaceholder);
                leftImage.setPlaceholder(leftPlaceholder).setFallback(leftPlaceholder).loadItem(left.item.coverItem, ImageSpec.LARGE);
            }
            if (selectMode && !left.item.isCreateEntry()) {
                leftCheck.setVisibility(View.VISIBLE);
                if (left.checked) {
                    leftCheck.setImageResource(R.drawable.ico_checkbox_s);
                } else {
                    leftCheck.setImageResource(R.drawable.ico_checkbox_uns);
                }
            } else {
                leftCheck.setVisibility(View.GONE);
            }
            leftName.setText(left.item.isCreateEntry() ? leftCount.getContext().getString(R.string.group_album_create) : left.item.getName());
            leftCount.setText(left.item.isCreateEntry() ? "" : String.valueOf(left.item.photoCount + left.item.videoCount));
            // A null right entry hides the right cell entirely; otherwise it is bound like the
            // left one, but without the create-entry branch.
            if (right == null) {
                rightItemLayout.setVisibility(View.GONE);
            } else {
                rightItemLayout.setVisibility(View.VISIBLE);
                ColorDrawable rightPlaceholder = AlbumCache.nextPlaceholderColor(rightImage.getContext());
                rightImage.setImageDrawable(rightPlaceholder);
                rightImage.setPlaceholder(rightPlaceholder).setFallback(rightPlaceholder).loadItem(right.item.coverItem, ImageSpec.LARGE);
                rightName.setText(right.item.getName());
                rightCount.setText(String.valueOf(right.item.photoCount + right.item.videoCount));
                if (selectMode) {
                    rightCheck.setVisibility(View.VISIBLE);
                    if (right.checked) {
                        rightCheck.setImageResource(R.drawable.ico_checkbox_s);
                    } else {
                        rightCheck.setImageResource(R.drawable.ico_checkbox_uns);
                    }
                } else {
                    rightCheck.setVisibility(View.GONE);
                }
            }
            // Frames are resized on every bind so a recycled row follows the latest itemWidth.
            setSquareSize(leftFrame, itemWidth);
            setSquareSize(rightFrame, itemWidth);
        }

        public void initViews(View containerView) {
            leftItemLayout = (LinearLayout) containerView.findViewById(R.id.item0);
            leftFrame = (FrameLayout) containerView.findViewById(R.id.album_fl0);
            leftImage = (ImageBox) containerView.findViewById(R.id.album_ib0);
            leftCheck = (ImageView) containerView.findViewById(R.id.check_album_iv0);
            leftName = (TextView) containerView.findViewById(R.id.album_name_tv0);
            leftCount = (TextView) containerView.findViewById(R.id.album_count_tv0);
            rightItemLayout = (LinearLayout) containerView.findViewById(R.id.item1);
            rightFrame = (FrameLayout) containerView.findViewById(R.id.album_fl1);
            rightImage = (ImageBox) containerView.findViewById(R.id.album_ib1);
            rightCheck = (ImageView) containerView.findViewById(R.id.check_album_iv1);
            rightName = (TextView) containerView.findViewById(R.id.album_name_tv1);
            rightCount = (TextView) containerView.findViewById(R.id.album_count_tv1);
            // This first sizing uses the width given to the constructor, before any bind.
            setSquareSize(leftFrame, itemWidth);
            setSquareSize(rightFrame, itemWidth);
            containerView.setTag(this);
        }

        public GridItemHolder(int width) {
            itemWidth = width;
        }

        /**
         * Makes the view a square of the given size by editing its existing layout params, which
         * must already be present.
         */
        public final void setSquareSize(View view, int size) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = size;
            params.height = size;
            view.setLayoutParams(params);
        }

        public void setItemWidth(int width) {
            itemWidth = width;
        }
    }

    /**
     * Pairs a GalleryItem with the adapter's own checked flag, so selection is tracked without
     * touching the gallery item.
     */
    public static class SelectableItem {
        public ListItems.GalleryItem item;
        public boolean checked;

        public SelectableItem(ListItems.GalleryItem item, boolean checked) {
            this.item = item;
            this.checked = checked;
        }
    }

    /**
     * May stay null; clicks still toggle checked flags without a listener.
     */
    public OnItemActionListener listener;

    public interface OnItemActionListener {
        void onItemClick(ListItems.GalleryItem item);

        void onItemLongClick(ListItems.GalleryItem item);
    }
}
