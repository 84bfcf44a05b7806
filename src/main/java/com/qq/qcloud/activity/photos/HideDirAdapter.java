/*
 * Backs a list of directories that each carry a check mark, and keeps the selection as a set of
 * directory paths apart from the displayed rows. Rows come in through setItems, which also empties
 * the selection, so callers add any preselected paths with addSelected afterwards. Every selection
 * change calls notifyDataSetChanged, so getView rebinds each visible row from the set, recycling
 * row views through a holder stored as the view's tag.
 */
package com.qq.qcloud.activity.photos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.AnimateCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HideDirAdapter extends BaseAdapter {

    public Context context;
    public List<DirItem2> items;
    /**
     * Holds paths, not positions, so a selection is matched against DirItem2.dirPath in bindView;
     * adding the same path twice keeps one entry.
     */
    public Set<String> selectedDirs;
    public boolean checkboxVisible;

    public HideDirAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<DirItem2>();
        this.selectedDirs = new HashSet<String>();
    }

    /**
     * Copies into a new list, so callers can keep or change the result without touching the set;
     * the order follows HashSet iteration, not row order.
     */
    public List<String> getSelectedDirs() {
        List<String> retained = new ArrayList<String>();
        retained.addAll(selectedDirs);
        return retained;
    }

    public boolean isSelected(String dirPath) {
        return selectedDirs.contains(dirPath);
    }

    public void addSelected(List<String> dirPaths) {
        selectedDirs.addAll(dirPaths);
        notifyDataSetChanged();
    }

    /**
     * Drops every selection, even for paths still present in the new rows; a null or empty list
     * leaves the adapter with zero rows, and the rows are copied into this adapter's own list.
     */
    public void setItems(List<HideDirAdapter.DirItem2> items) {
        this.items.clear();
        selectedDirs.clear();
        if (CollectionUtils.isNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setCheckboxVisible(boolean visible) {
        checkboxVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DirItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different directory after setItems changes the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        DirViewHolder holder;

        // A null convertView means no recycled row: inflate one and cache its child lookups in the
        // tag, so findViewById runs once per row view rather than once per bind.
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.listview_item_hide_dir, null);
            holder = new DirViewHolder();
            holder.rootView = rootView;
            holder.checkBox = (AnimateCheckBox) rootView.findViewById(R.id.file_select_status);
            holder.nameView = (TextView) rootView.findViewById(R.id.dir_name);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (DirViewHolder) rootView.getTag();
        }

        DirItem2 item = getItem(position);

        bindView(holder, item);
        return rootView;
    }

    /**
     * Sets both check state and text colour on every call because a recycled view still shows its
     * previous row; a view reused from a checked path must be unchecked explicitly here.
     */
    public final void bindView(DirViewHolder holder, DirItem2 item) {
        boolean selected = selectedDirs.contains(item.dirPath);
        holder.nameView.setText(item.dirName);
        if (selected) {
            holder.checkBox.check();
        } else {
            holder.checkBox.uncheck();
        }

        boolean selected1 = selectedDirs.contains(item.dirPath);
        // Checked directories get the disabled text colour, unchecked ones the default black.
        holder.nameView.setTextColor(context.getResources().getColor(
                selected1 ? R.color.text_color_default_disabled : R.color.text_color_default_black));
    }

    public void removeSelected(List<String> dirPaths) {
        selectedDirs.removeAll(dirPaths);
        notifyDataSetChanged();

    }

    public static class DirViewHolder {
        public View rootView;
        public AnimateCheckBox checkBox;
        public TextView nameView;
    }

    /**
     * dirPath is the selection key; dirName is only the shown text.
     */
    public static class DirItem2 {
        public String dirPath;
        public String dirName;
    }
}
