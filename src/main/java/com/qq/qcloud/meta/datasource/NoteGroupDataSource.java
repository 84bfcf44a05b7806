/*
 * Supplies the note groups of one account, all loaded at once from NoteGroupDbHelper. When
 * showAllGroup is true, the list gets an all-notes group first and the wastebasket last. After
 * enableSync(true), every load also asks RecycleBinClient for the recycle bin note list, and the
 * callback updates the wastebasket's count and re-adds it when the total changed. Change
 * notifications go through the base handling first and are then forwarded to the optional
 * dataListener.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.service.PackMap;

import app.action.WeakResultCallback;
import app.datachange.DataChangeObserver;
import app.datachange.DataKey;
import app.datachange.ChangeConstants;
import app.note.rename.NoteGroupDbHelper;
import app.notes.NoteListHolder;
import app.note.action.RecycleBinClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记本数据源。
 * 
 * 
 */
public final class NoteGroupDataSource extends BaseDataSource<NoteGroupItem, Long> {

    public DataChangeObserver dataListener;
    /**
     * Defaults to true, so before enableSync is called the extra groups are shown, but no sync
     * request is made because syncTask is still null.
     */
    public boolean showAllGroup = true;
    public RecycleBinClient syncTask;
    public WeakResultCallback<NoteGroupDataSource> syncCallback;

    public NoteGroupDataSource(Context context, long uin) {
        super(context, uin);
        // Paging starts at ChangeConstants.MAX_VERSION.
        this.pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
        this.comparator = NoteGroupItem.getComparator();
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.NOTE.getKey())));
    }

    /**
     * 启用同步。
     * 
     * @param allowAll
     *            是否显示所有笔记
     */
    public void enableSync(boolean allowAll) {
        showAllGroup = allowAll;
        if (showAllGroup) {
            syncTask = new RecycleBinClient();
            syncCallback = new WeakResultCallback<NoteGroupDataSource>(this) {
                @Override
                public void onReceiveResult(NoteGroupDataSource target, int resultCode, PackMap extras) {
                    // Only resultCode 0 with a holder present is handled, and addItems runs only
                    // when holder.total differs from the current count, so an unchanged total
                    // causes no update.
                    if (resultCode == 0) {
                        NoteListHolder holder = (NoteListHolder) extras.get("com.qq.qcloud.extra.RESULT");
                        if (holder != null) {
                            NoteGroupItem wastebasket = NoteGroupItem.getWastebasket();
                            if (wastebasket.getNoteCount() != holder.total) {
                                wastebasket.setNoteCount(holder.total);
                                List<NoteGroupItem> items = new ArrayList<>(1);
                                items.add(wastebasket);
                                target.addItems(items);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * 设置数据变更监听器。
     * 
     * @param listener
     *            监听器
     */
    public void setDataListener(DataChangeObserver listener) {
        this.dataListener = listener;
    }

    @Override
    public List<NoteGroupItem> loadItems(List<String> cloudKeys) {
        return null;
    }

    /**
     * Groups are keyed by their group id as a decimal string.
     */
    @Override
    public String getKey(NoteGroupItem item) {
        return Integer.toString(item.getGroupId());
    }

    @Override
    public Long computeOrder(Long start, int size) {
        return 0L;
    }

    @Override
    public List<NoteGroupItem> loadRange(Long start, Long end) {
        // uin is stored as a string and parsed back here; start and end do not enter the query
        // because every group is read at once.
        long uin = Long.parseLong(this.uin);
        List<NoteGroupItem> groups;
        groups = NoteGroupDbHelper.queryGroups(uin);
        if (showAllGroup) {
            // queryGroups must return a mutable list, since groups are inserted at both ends.
            groups.add(0, NoteGroupDbHelper.queryAllGroup(uin));
            groups.add(NoteGroupItem.getWastebasket());
            if (syncTask != null) {
                syncTask.getNoteList(0, 1, 0, syncCallback);
            }
        }
        // Marks the source exhausted so paging asks for nothing more after this single load.
        exhausted = true;
        return groups;
    }

    @Override
    public void onDeleted(List<String> cloudKeys) {
        // Base handling runs first, then the extra listener receives the same keys.
        super.onDeleted(cloudKeys);
        if (dataListener != null) {
            dataListener.onDeleted(cloudKeys);
        }
    }

    @Override
    public void onInserted(List<String> cloudKeys) {
        super.onInserted(cloudKeys);
        if (dataListener != null) {
            dataListener.onInserted(cloudKeys);
        }
    }

    @Override
    public void onUpdated(List<String> cloudKeys) {
        super.onUpdated(cloudKeys);
        if (dataListener != null) {
            dataListener.onUpdated(cloudKeys);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (dataListener != null) {
            dataListener.onRefresh();
        }
    }

    @Override
    public String getTag() {
        return "NoteGroupDataSource";
    }

    @Override
    public void reload() {
        // Only the item list is cleared, under its own lock, and no listener is notified before
        // paging restarts.
        synchronized (items) {
            items.clear();
        }
        pager.reset();
        exhausted = false;
        if (!tryLoad()) {
            reloadPending = true;
        }
    }
}
