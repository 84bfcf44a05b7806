package com.qq.qcloud.disk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.archive.ArchiveChecker;
import com.qq.qcloud.disk.cache.LocalFileCache;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.util.SizeFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of the older disk browser, for its list and its grid alike: the current folder as the
 * MetaDataManager holds it. It keeps the entries selected in select mode (by key), the row whose
 * menu is open, and, before a new listing shows, fades out the rows that left the folder.
 */
public class FileListAdapter extends BaseAdapter {

    /** Told when the browser finds that no one is signed in any more. */
    public interface LoginListener {
        void onLoginRequired();
    }

    /** Told when the rows that left the folder have faded out. */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    private static final long FADE_MILLIS = 300L;

    private final Context context;
    private final MetaDataManager manager;
    private final List<FileInfo> items = new ArrayList<FileInfo>();
    private List<FileInfo> pendingItems;
    private String shownPath;
    private final Set<String> selectedKeys = new HashSet<String>();
    private final Set<String> removedKeys = new HashSet<String>();
    private boolean selectMode;
    private String operatingKey;
    private ContentChangeListener contentChangeListener;
    private LoginListener loginListener;
    private AbsListView currentView;
    private boolean animating;

    public FileListAdapter(Context context, MetaDataManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void setContentChangeListener(ContentChangeListener listener) {
        this.contentChangeListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    /** Takes the new listing of the current folder, to be shown by refresh. */
    public void prepareRefresh() {
        pendingItems = new ArrayList<FileInfo>(manager.getCurNodes());
        removedKeys.clear();
        if (manager.getCurrentPath().equals(shownPath)) {
            Set<String> newKeys = new HashSet<String>();
            for (FileInfo info : pendingItems) {
                newKeys.add(info.key);
            }
            for (FileInfo info : items) {
                if (!newKeys.contains(info.key)) {
                    removedKeys.add(info.key);
                }
            }
        }
    }

    /** Whether rows shown now left the folder and fade out before the new listing shows. */
    public boolean needAnimationBeforeRefresh() {
        return !removedKeys.isEmpty() && currentView != null && currentView.getChildCount() > 0;
    }

    /** Fades out the rows that left the folder; the listener is told when they are gone. */
    public void startAnimationBeforeRefresh(final AnimationListener listener) {
        animating = true;
        for (int i = 0; i < currentView.getChildCount(); i++) {
            View child = currentView.getChildAt(i);
            FileInfo info = (FileInfo) getItem(currentView.getFirstVisiblePosition() + i);
            if (info != null && removedKeys.contains(info.key)) {
                child.animate().alpha(0f).setDuration(FADE_MILLIS);
            }
        }
        currentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animating) {
                    finishAnimation();
                    listener.onAnimationEnd();
                }
            }
        }, FADE_MILLIS);
    }

    /** Ends the fading at once; the rows show as they are. */
    public void finishAnimation() {
        animating = false;
        removedKeys.clear();
        if (currentView != null) {
            for (int i = 0; i < currentView.getChildCount(); i++) {
                View child = currentView.getChildAt(i);
                child.animate().cancel();
                child.setAlpha(1f);
            }
        }
    }

    /** Shows the listing taken by prepareRefresh, or the current folder's when none was taken. */
    public void refresh() {
        if (!AppContext.getInstance().isLogin() && loginListener != null) {
            loginListener.onLoginRequired();
        }
        List<FileInfo> next = pendingItems != null ? pendingItems : new ArrayList<FileInfo>(manager.getCurNodes());
        pendingItems = null;
        String path = manager.getCurrentPath();
        boolean folderChanged = shownPath == null || !shownPath.equals(path);
        shownPath = path;
        items.clear();
        items.addAll(next);
        updateSelection();
        notifyDataSetChanged();
        if (contentChangeListener != null) {
            contentChangeListener.onContentChanged(folderChanged);
        }
    }

    /** How many entries the folder has (the footer rows aside). */
    public int getDataCount() {
        return items.size();
    }

    /** How many of them are files. */
    public int getFileCount() {
        int count = 0;
        for (FileInfo info : items) {
            if (info.isFile()) {
                count++;
            }
        }
        return count;
    }

    /** The key of the entry whose menu is open, or null. */
    public void setOperatingKey(String key) {
        this.operatingKey = key;
    }

    /** Where the entry whose menu is open is now, or -1. */
    public int getOperatingPosition() {
        if (operatingKey == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (operatingKey.equals(items.get(i).key)) {
                return i;
            }
        }
        return -1;
    }

    /** A tap on a row outside select mode: the menu of another row is closed. */
    public void onItemClicked(int position, View view) {
        FileInfo info = (FileInfo) getItem(position);
        if (info != null && operatingKey != null && !operatingKey.equals(info.key)) {
            operatingKey = null;
            notifyDataSetChanged();
        }
    }

    /** Whether the file has a local copy, so that it opens without the network. */
    public boolean isCached(FileInfo info) {
        return LocalFileCache.getInstance(AppContext.getInstance(), LocalFileCache.DEFAULT)
                .getCachedPath(info.parentPath, info.getName()) != null;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            selectedKeys.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void toggleSelection(int position) {
        FileInfo info = (FileInfo) getItem(position);
        if (info == null) {
            return;
        }
        if (!selectedKeys.remove(info.key)) {
            selectedKeys.add(info.key);
        }
    }

    public void selectAll() {
        for (FileInfo info : items) {
            selectedKeys.add(info.key);
        }
    }

    /** Drops from the selection the entries that are no longer in the folder. */
    public void updateSelection() {
        Set<String> keys = new HashSet<String>();
        for (FileInfo info : items) {
            keys.add(info.key);
        }
        selectedKeys.retainAll(keys);
    }

    public int getSelectedCount() {
        return selectedKeys.size();
    }

    /** The selected entries, in the folder's order; a new list the caller may change. */
    public List<FileInfo> getSelectedFiles() {
        List<FileInfo> selected = new ArrayList<FileInfo>();
        for (FileInfo info : items) {
            if (selectedKeys.contains(info.key)) {
                selected.add(info);
            }
        }
        return selected;
    }

    public SelectionSnapshot getSelectionSnapshot() {
        List<FileInfo> files = getSelectedFiles();
        List<FileInfo> dirs = new ArrayList<FileInfo>();
        List<FileInfo> zips = new ArrayList<FileInfo>();
        boolean allCached = true;
        for (FileInfo info : files) {
            if (info.isDir()) {
                dirs.add(info);
            } else if (new ArchiveChecker(info).isArchive()) {
                zips.add(info);
            } else if (!isCached(info)) {
                allCached = false;
            }
        }
        return new SelectionSnapshot(files, dirs, zips, allCached);
    }

    /** Frees the icons decoded for the rows. */
    public void recycleMemory() {
        SizeFormatter.clearCache();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FileItemViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.disk_file_list_item, parent, false);
            holder = new FileItemViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.disk_file_icon);
            holder.nameView = (TextView) view.findViewById(R.id.disk_file_name);
            holder.infoView = (TextView) view.findViewById(R.id.disk_file_info);
            holder.operateButton = (ImageView) view.findViewById(R.id.disk_file_action);
            view.setTag(holder);
        } else {
            holder = (FileItemViewHolder) view.getTag();
        }
        FileInfo info = items.get(position);
        holder.nameView.setText(info.getName());
        if (info.isDir()) {
            holder.iconView.setImageResource(SizeFormatter.getResId("folders"));
            holder.infoView.setText(info.modTime);
        } else {
            holder.iconView.setImageResource(SizeFormatter.getFileIcon(info.getName()));
            holder.infoView.setText(SizeFormatter.formatSize(info.fileSize) + "  " + (info.modTime != null ? info.modTime : ""));
        }
        holder.operateButton.setTag(String.valueOf(position));
        holder.operateButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        holder.operateButton.setOnClickListener(new OperateClickListener(context));
        view.setActivated(selectMode && selectedKeys.contains(info.key));
        view.setAlpha(1f);
        return view;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentView = view;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        currentView = view;
    }
}
