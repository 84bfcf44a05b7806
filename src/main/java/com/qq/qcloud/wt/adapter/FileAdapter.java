/*
 * Lists the folder picker's entries. setFiles sorts a copy of the given array by name, ignoring
 * case, and appends one FileInfo per file with its path, name and parent path. clear empties the
 * list. Neither method calls notifyDataSetChanged, so the caller must do so after changing the
 * list.
 */
package com.qq.qcloud.wt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folders shown by the Wi-Fi transfer folder picker, sorted by name; each item is a
 * {@link FileInfo} whose path is the folder.
 */
public class FileAdapter extends BaseAdapter {
    private final Context context;
    private final List<FileInfo> items = new ArrayList<FileInfo>();

    public FileAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
    }

    /** Lists these files; null (an unreadable folder) lists nothing. */
    public void setFiles(File[] files) {
        // A null array returns before anything is added, so the current list stays as it was.
        if (files == null) {
            return;
        }
        // Sorting a clone leaves the caller's array in its own order.
        File[] sorted = files.clone();
        // For example, names "b", "A" and "c" sort to "A", "b", "c".
        Arrays.sort(sorted, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File file : sorted) {
            FileInfo info = new FileInfo();
            info.path = file.getAbsolutePath();
            info.setName(file.getName());
            info.parentPath = file.getParent();
            // Items are appended, so calling setFiles again without clear adds the new files after
            // the old ones.
            items.add(info);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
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
            view = LayoutInflater.from(context).inflate(R.layout.wt_folder_item, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.wt_folder_name);
        name.setText(items.get(position).getName());
        return view;
    }
}
