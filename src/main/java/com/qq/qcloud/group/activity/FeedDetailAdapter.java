/*
 * Lists a feed's files and folders in the disk list's row layout, from a copy of the items that
 * setItems fills. Each row shows the name, plus a folder icon or the file's own icon with its
 * formatted size. Two clicks lead back to FeedDetailActivity: the row opens the item, and the
 * action view asks for its menu.
 */
package com.qq.qcloud.group.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The files and folders of one feed: a tap opens the item, the row's arrow shows its menu.
 */
class FeedDetailAdapter extends BaseAdapter {
    private final FeedDetailActivity activity;
    private final List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();

    FeedDetailAdapter(FeedDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the entries, so later changes to the caller's list don't reach the adapter; null
     * leaves it empty. It doesn't redraw, so callers notify the list themselves.
     */
    public void setItems(List<ListItems.CommonItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItems.CommonItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.disk_file_list_item, parent, false);
        }
        // Listeners are set anew on every call, so a recycled row always acts on the item it now
        // shows.
        final ListItems.CommonItem item = items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.disk_file_icon);
        TextView name = (TextView) view.findViewById(R.id.disk_file_name);
        TextView detail = (TextView) view.findViewById(R.id.disk_file_info);
        View action = view.findViewById(R.id.disk_file_action);
        name.setText(item.getName());
        if (item.isDir()) {
            icon.setImageResource(SizeFormatter.getResId("folders"));
            // Cleared because a recycled row may still show a file's size.
            detail.setText("");
        } else {
            icon.setImageResource(SizeFormatter.getFileIcon(item.getName()));
            detail.setText(SizeFormatter.formatSize(item.getSize()));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onItemClick(item);
            }
        });
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showItemMenu(item);
            }
        });
        return view;
    }
}
