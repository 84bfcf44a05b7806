/*
 * Lists a group feed's files and tracks which of them are selected while the owning activity is in
 * edit mode. Each row shows a thumbnail, name, modify time and a media badge. Tapping a row's
 * operation area opens the activity's share dialog for that one item, and tapping its check box
 * hands the item to the activity's click handler. Selection lives in selectedItems: setItems
 * prunes it to items still listed, and selectAll, clearSelection and toggleSelection change it
 * before redrawing.
 */
package com.qq.qcloud.group.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.widget.AnimateCheckBox;

import java.util.ArrayList;
import java.util.List;

public class GroupFeedDetailAdapter extends BaseAdapter {

    /**
     * The owning activity supplies the edit-mode state, strings, the inflater context and the
     * share and click handlers.
     */
    public GroupFeedDetailActivity activity;
    public ArrayList<CommonItem> items = new ArrayList<CommonItem>();
    /**
     * Items are matched with equals, so an item that is equal but a different object still counts
     * as selected.
     */
    public ArrayList<CommonItem> selectedItems = new ArrayList<CommonItem>();

    public GroupFeedDetailAdapter(GroupFeedDetailActivity activity) {
        this.activity = activity;
    }

    public static class ViewHolder {
        public ImageBox thumb;
        public TextView nameView;
        public TextView actionView;
        public View pullToOperationView;
        public View background;
        public View mediaInfoView;
        public TextView durationView;
        public AnimateCheckBox checkBox;

        /**
         * Static entry point that delegates to applyState on the given holder.
         */
        public static void setSelectionState(ViewHolder holder, boolean inEditMode, boolean isSelected) {
            holder.applyState(inEditMode, isSelected);
        }

        /**
         * Outside edit mode the check box is hidden and the background is reset to white. In edit
         * mode nothing changes unless the check box exists; if it does, it is shown and, together
         * with the background, reflects isSelected. Every view is null-checked, so a layout
         * lacking one still binds.
         */
        public final void applyState(boolean inEditMode, boolean isSelected) {
            if (inEditMode) {
                if (checkBox != null) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (isSelected) {
                        checkBox.check();
                        if (background != null) {
                            background.setBackgroundResource(R.color.listview_tool_middle_gray);
                        }
                    } else {
                        checkBox.uncheck();
                        if (background != null) {
                            background.setBackgroundResource(R.color.white);
                        }
                    }
                }
            } else {
                if (background != null) {
                    background.setBackgroundResource(R.color.white);
                }
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommonItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.listview_share_feeddetail_item, null);
            holder.thumb = (ImageBox) convertView.findViewById(R.id.thumb_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
            holder.actionView = (TextView) convertView.findViewById(R.id.file_action);
            holder.pullToOperationView = convertView.findViewById(R.id.pull_to_operation);
            holder.background = convertView.findViewById(R.id.listview_item_background);
            holder.checkBox = (AnimateCheckBox) convertView.findViewById(R.id.file_select_status);
            holder.mediaInfoView = convertView.findViewById(R.id.media_info);
            holder.durationView = (TextView) convertView.findViewById(R.id.media_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommonItem item = getItem(position);


        holder.thumb.setAtLeast(256).setImageItem(item);

        holder.nameView.setText(item.getName());
        holder.actionView.setText(DateUtils.formatMinute(item.modifyTime));
        // Selection state is reapplied on every bind because a recycled row keeps the check state
        // of the item it showed before.
        ViewHolder.setSelectionState(holder, activity.isEditMode(), selectedItems.contains(item));
        // Both listeners are replaced on each bind, so a recycled row acts on the item it now
        // shows, captured in the final local.
        holder.pullToOperationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    List itemList = new ArrayList();
                    itemList.add(item);
                    activity.showShareDialog(itemList);
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.handleItemClick(item);
                }
            }
        });
        if (item instanceof VideoItem) {
            holder.mediaInfoView.setVisibility(View.VISIBLE);
            String duration = ((VideoItem)item).getDurationText();
            if (TextUtils.isEmpty(duration)) {
                duration = activity.getString(R.string.unknown_video_duration);
            }
            holder.durationView.setText(duration);
        } else if (item.isImage() && FileUtils2.isGif(item.getName())) {
            // In edit mode the GIF badge is INVISIBLE rather than GONE, so it keeps its space in
            // the layout while hidden.
            holder.mediaInfoView.setVisibility(activity.isEditMode() ? View.INVISIBLE : View.VISIBLE);
            holder.durationView.setText(activity.getString(R.string.gif_fileext));
        } else {
            holder.mediaInfoView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Replaces the list, keeps only the selections still present in it, then redraws. For example,
     * with A and B selected and a new list of A and C, the selection becomes A alone. The backup
     * copy is needed because selectedItems is cleared before being refilled from its old contents.
     */
    public void setItems(List<CommonItem> items) {
        this.items.clear();
        this.items.addAll(items);

        if (CollectionUtils.isNotEmpty(selectedItems)) {
            List<CommonItem> selectedItemsBackup = new ArrayList<CommonItem>(selectedItems);
            selectedItems.clear();
            for (CommonItem item : selectedItemsBackup) {
                if (items.contains(item)) {
                    selectedItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Both getters return copies, so callers can't change the adapter's lists through them.
     */
    public List<CommonItem> getItems() {
        return new ArrayList<CommonItem>(items);
    }

    public List<CommonItem> getSelectedItems() {
        return new ArrayList<CommonItem>(selectedItems);
    }
    
    /**
     * Compares counts only. Five items with five selected gives true, and an empty list with no
     * selection also gives true.
     */
    public boolean isAllSelected() {
    	return items.size() == selectedItems.size();
    }

    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the item if absent and removes it if present, so toggling never adds a second copy of
     * an already selected item.
     */
    public void toggleSelection(CommonItem item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Static accessor for the owning activity.
     */
    public static GroupFeedDetailActivity getActivity(GroupFeedDetailAdapter adapter) {
        return adapter.activity;
    }
}
