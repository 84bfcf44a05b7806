/*
 * Keeps its own copy of the archive entries, which setItems or clear replace wholesale before
 * telling the list to redraw. getView reuses recycled rows and sets every field on each call. It
 * picks a folder or name-based icon, writes the name, blanks the info text and shows the action
 * arrow only for the right mode. A change of view mode also redraws all rows, because the arrow
 * depends on it.
 */
package com.qq.qcloud.activity.archive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.model.CloudFileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the archive viewer's list: each entry's icon and name, folders (type 7) with the
 * arrow that opens them when the view mode is 2 (browsing).
 */
public class FileListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Rows read this private copy, so later changes to the caller's list show only after another
     * setItems.
     */
    private final List<CloudFileItem> items = new ArrayList<CloudFileItem>();
    private int viewMode;
    private int scrollState;

    public FileListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        // The arrow's visibility depends on the mode, so existing rows must be redrawn.
        notifyDataSetChanged();
    }

    /** The list's scroll state, as its OnScrollListener hears it. */
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void setItems(List<CloudFileItem> list) {
        items.clear();
        // A null list leaves the adapter empty, the same as clear().
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public CloudFileItem getFileItem(int position) {
        // Out-of-range positions give null instead of an exception. getView reads the list
        // directly and relies on the list view asking only for positions below getCount().
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever setItems reorders or replaces the
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows its previous entry; every view below is set again, including
        // the info text cleared to "", so nothing old remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.disk_file_list_item, parent, false);
        CloudFileItem item = items.get(position);
        boolean dir = item.type == 7;
        ImageView icon = (ImageView) view.findViewById(R.id.disk_file_icon);
        // Folders get the fixed "folder" icon; files get an icon looked up from their name.
        icon.setImageResource(dir ? FileIconHelper.getInstance().getSmallIconRes("folder")
                : FileIconHelper.getInstance().getSmallIconForName(item.name));
        ((TextView) view.findViewById(R.id.disk_file_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.disk_file_info)).setText("");
        // Both conditions must hold: a folder in mode 1 hides the arrow, and so does a file in
        // mode 2.
        view.findViewById(R.id.disk_file_action).setVisibility(dir && viewMode == 2 ? View.VISIBLE : View.GONE);
        return view;
    }
}
