/*
 * Adapts the album grid to the selectable-adapter contract for duplicate and similar photo groups.
 * Checkbox clicks go to the album adapter's click handling, while other clicks open a detail view
 * over all items and the current selection. selectedById, filled by setSelectedItems, names one
 * item per date group to keep. bindItem marks that item in similar mode, and deselectDuplicates
 * calls updateSelection(item, true, false) on every other member of each group.
 */
package app.cleanup.scan;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.AnimateCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableDuplicateAdapter extends CloudAlbumAdapter implements
        SelectableAdapter<ListItems.CommonItem> {

    // 每组中要保留并标记的项，以分组 id 为键
    public Map<Long, ListItems.CommonItem> selectedById = new HashMap<>();

    // 相似照片模式下才显示每组保留项的标记
    public boolean similarMode;

    public SelectableDuplicateAdapter(Context context) {
        super(context);
    }

    public void setSimilarMode(boolean similarMode) {
        this.similarMode = similarMode;
    }

    public void setListener(CloudAlbumFragment.DataChangedListener listener) {
        setSelectChangeListener(listener);
    }

    @Override
    public void onItemClick(View v) {
        // Only the checkbox is treated as a toggle and reported by id; any other clicked view is
        // expected to carry an ItemViewHolder as its tag.
        if (v instanceof AnimateCheckBox) {
            // 打点
            ReportDispatcher.reportById(46021);
            super.onItemClick(v);
        } else {
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            ViewDetailActivity.startActivityWithItemListFromSimiliar((Activity) context, holder.item, getAllItems(),
                    false,
                    getItems());
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, DataSourceGroups.DateGroup group, int position) {
        super.bindItem(holder, group, position);
        // The checkbox gets the row's tag and the holder as click listener, so its clicks reach
        // the holder with the same tag as the row.
        holder.selectCheckBox.setTag(holder.itemView.getTag());
        holder.selectCheckBox.setOnClickListener(holder);

        // The keep mark shows only in similar mode and only on the item equal to the group's
        // entry. Every branch sets visibility explicitly, so a reused holder never keeps a stale
        // mark.
        ListItems.CommonItem item = selectedById.get(group.id);
        if (similarMode && item != null) {
            if (holder.item.equals(item)) {
                holder.bestMarkText.setVisibility(View.VISIBLE);
            } else {
                holder.bestMarkText.setVisibility(View.GONE);
            }
        } else {
            holder.bestMarkText.setVisibility(View.GONE);
        }
    }

    @Override
    public View buildTitleView(int position, View convertView, ViewGroup parent,
                       DataSourceGroups.DateGroup group) {
        convertView = super.buildTitleView(position, convertView, parent, group);
        TitleViewHolder holder = (TitleViewHolder) convertView.getTag();
        holder.titleText.setText(group.title);
        return convertView;
    }

    @Override
    public void resetItems() {
        super.clearSelection();
        notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        super.refresh();
        notifyDataSetChanged();
    }

    /**
     * getSelectedCount returns the album adapter's countAllItems, and getItemCount returns the
     * size of its selected items.
     */
    @Override
    public int getSelectedCount() {
        return super.countAllItems();
    }

    @Override
    public int getItemCount() {
        return super.getSelectedItems().size();
    }

    @Override
    public List<ListItems.CommonItem> getItems() {
        return super.getSelectedItems();
    }

    /**
     * Loops over a copy of the argument, so changes to that list during the loop do not affect it;
     * one data-set notice follows all the updates.
     */
    public void selectItems(List<ListItems.CommonItem> items) {
        ArrayList<ListItems.CommonItem> copy = new ArrayList<>();
        copy.addAll(items);
        for (ListItems.CommonItem item : copy) {
            updateSelection(item, true, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setSelectedItems has filled selectedById. Each group is walked over a
     * copy of its items. A group with no entry has a null keep item, so all of its members go
     * through updateSelection.
     */
    public void deselectDuplicates() {
        if (selectedById.size() == 0) {
            return;
        }

        ListItems.CommonItem item;
        for (DataSourceGroups.DateGroup group : groups) {
            item = selectedById.get(group.id);
            if (CollectionUtils.isNotEmpty(group.items)) {
                for (ListItems.CommonItem innerItem : new ArrayList<>(group.items)) {
                    if (!innerItem.equals(item)) {
                        updateSelection(innerItem, true, false);
                    }
                }
            }
        }

        notifySelectionChanged();
        notifyDataSetChanged();
    }

    /**
     * A null or empty map clears every keep choice; otherwise entries are merged in, overwriting
     * matching group ids and keeping the rest.
     */
    public void setSelectedItems(Map<Long, ListItems.CommonItem> infos) {
        if (infos == null || infos.isEmpty()) {
            selectedById.clear();
        } else {
            selectedById.putAll(infos);
        }
    }
}
