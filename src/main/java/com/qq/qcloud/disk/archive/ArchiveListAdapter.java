/*
 * Shows one folder of a cloud archive from the listing that ArchiveTaskManager holds for this
 * archive's id and md5. setPath splits that listing into files and folders. It puts the folders
 * first, each group in listing order, and records where the files begin. Rows are inflated once
 * and then reused; their child views are looked up again on each bind. Only folder rows show the
 * action button.
 */
package com.qq.qcloud.disk.archive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one folder of a cloud archive, as the ArchiveTaskManager keeps them: the folders
 * first, then the files.
 */
class ArchiveListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The archive's id and md5 together pick its listings in ArchiveTaskManager.
     */
    private final String fileId;
    private final String fileMd5;
    private final List<ArchiveItem> items = new ArrayList<ArchiveItem>();
    /**
     * Positions below this are folders and the rest are files.
     */
    private int dirCount;

    ArchiveListAdapter(Context context, String fileId, String fileMd5) {
        this.context = context;
        this.fileId = fileId;
        this.fileMd5 = fileMd5;
    }

    /** Shows the entries of the folder path of the archive; a folder not listed shows none. */
    public void setPath(String path) {
        // Cleared first, so a path with no listing shows an empty folder.
        items.clear();
        List<ArchiveItem> listing = ArchiveTaskManager.getInstance(context).getListing(fileId, fileMd5, path);
        List<ArchiveItem> files = new ArrayList<ArchiveItem>();
        if (listing != null) {
            for (ArchiveItem item : listing) {
                // Type 0 is a file; any other type is placed among the folders.
                if (item.getType() == 0) {
                    files.add(item);
                } else {
                    items.add(item);
                }
            }
        }
        // For a listing f1, d1, f2, d2 the rows become d1, d2, f1, f2 and dirCount is 2.
        dirCount = items.size();
        items.addAll(files);
        notifyDataSetChanged();
    }

    public int getDirCount() {
        return dirCount;
    }

    public ArchiveItem getArchiveItem(int position) {
        // The position must lie within 0..getCount()-1.
        return items.get(position);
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
        // The id is the row's position, so it changes with each setPath.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reused rows come without a holder, so the child views are looked up on each bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.disk_file_list_item, parent, false);
        }
        ArchiveItem item = items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.disk_file_icon);
        TextView name = (TextView) view.findViewById(R.id.disk_file_name);
        TextView detail = (TextView) view.findViewById(R.id.disk_file_info);
        View action = view.findViewById(R.id.disk_file_action);
        name.setText(item.getName());
        if (item.getType() == 0) {
            icon.setImageResource(SizeFormatter.getFileIcon(item.getName()));
            detail.setText(SizeFormatter.formatSize(item.getSize()));
            // File rows hide the action button; folder rows show it again, because rows are
            // reused.
            action.setVisibility(View.GONE);
        } else {
            icon.setImageResource(SizeFormatter.getResId("folders"));
            detail.setText("");
            action.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
