package com.qq.qcloud.adapter;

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
 * The folders of one local directory, by name, each row a folder icon and its name. The screen
 * opens a folder on its list's item click; the listener is kept for the screen to be told of a
 * folder to open.
 */
public class DirectoryAdapter extends BaseAdapter {

    public interface Listener {
        void onOpenDirectory(File dir);
    }

    private final Context context;
    private final List<FileInfo> items = new ArrayList<>();
    private Listener listener;

    public DirectoryAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
    }

    /** The folders of dirPath; files may be null when the folder could not be read. */
    public void setData(String dirPath, File[] files) {
        items.clear();
        if (files == null) {
            return;
        }
        File[] sorted = files.clone();
        Arrays.sort(sorted, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File file : sorted) {
            FileInfo info = new FileInfo(file);
            // a volume root has no name of its own
            if (info.getName() == null || info.getName().isEmpty()) {
                info.setName(file.getAbsolutePath());
            }
            items.add(info);
        }
    }

    public int getFileCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        FileInfo info = items.get(position);
        view.setText(info.getName());
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_folder_small, 0, 0, 0);
        return view;
    }
}
