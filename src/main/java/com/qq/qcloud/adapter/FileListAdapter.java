package com.qq.qcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The older disk screens' list of the current folder as the MetaDataManager holds it: folders and
 * files with their icon, name and details. In pick mode (1) the row whose key is selected is shown
 * selected; a tap on a row's action goes to the listener.
 */
public class FileListAdapter extends BaseAdapter {

    /** A tap on the action of the row at position. */
    public interface OnItemActionListener {
        void onItemAction(int position);
    }

    private final Context context;
    private final MetaDataManager manager;
    private final List<FileInfo> items = new ArrayList<FileInfo>();
    private int mode;
    private List<String> filterKeys;
    private String emptyTips;
    private boolean showFileCountInfo = true;
    private OnItemActionListener actionListener;
    private boolean pathChanged;
    private String selectedKey;
    private AbsListView listView;

    public FileListAdapter(Context context, MetaDataManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** A list of local files, filled with addFiles; folders show no entry counts. */
    public FileListAdapter(Context context) {
        this(context, null);
        showFileCountInfo = false;
    }

    public void clear() {
        items.clear();
    }

    /** Adds local files (none when files is null). */
    public void addFiles(java.io.File[] files) {
        if (files != null) {
            for (java.io.File file : files) {
                items.add(new FileInfo(file));
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Entries with these keys are left out of the list. */
    public void setFilterKeys(List<String> filterKeys) {
        this.filterKeys = filterKeys;
    }

    public void setEmptyTips(String emptyTips) {
        this.emptyTips = emptyTips;
    }

    /** Whether a folder's row tells how many entries it holds, when its listing is held. */
    public void setShowFileCountInfo(boolean showFileCountInfo) {
        this.showFileCountInfo = showFileCountInfo;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    /** With true, the next refresh shows the new folder from its top. */
    public void setPathChanged(boolean pathChanged) {
        this.pathChanged = pathChanged;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    /** Takes the current folder's listing from the manager again. */
    public void refreshData() {
        items.clear();
        for (FileInfo info : manager.getCurNodes()) {
            if (filterKeys == null || !filterKeys.contains(info.key)) {
                items.add(info);
            }
        }
        notifyDataSetChanged();
        if (pathChanged && listView != null) {
            listView.setSelection(0);
        }
        pathChanged = false;
    }

    public boolean isDataEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.disk_file_list_item, parent, false);
        }
        FileInfo info = items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.disk_file_icon);
        TextView name = (TextView) view.findViewById(R.id.disk_file_name);
        TextView detail = (TextView) view.findViewById(R.id.disk_file_info);
        View action = view.findViewById(R.id.disk_file_action);
        name.setText(info.getName());
        if (info.isDir()) {
            icon.setImageResource(SizeFormatter.getResId("folders"));
            String text = info.modTime;
            List<FileInfo> children = showFileCountInfo ? manager.getNodes(info.path) : null;
            if (children != null) {
                text = context.getString(R.string.file_num, String.valueOf(children.size()));
            }
            detail.setText(text);
            action.setVisibility(View.VISIBLE);
        } else {
            icon.setImageResource(SizeFormatter.getFileIcon(info.getName()));
            detail.setText(SizeFormatter.formatSize(info.fileSize) + "  " + (info.modTime != null ? info.modTime : ""));
            action.setVisibility(View.GONE);
        }
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemAction(position);
                }
            }
        });
        view.setSelected(mode == 1 && selectedKey != null && selectedKey.equals(info.key));
        return view;
    }

    /** Lets go of the list view it shows in, as its screen stops. */
    public void release() {
        listView = null;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView = view;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView = view;
    }
}
