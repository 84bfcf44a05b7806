package com.qq.qcloud.recycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The recycle bin's paged loader for RecycleActivity: it restarts from the first page when the
 * screen picks a sort order, orders all items loaded so far by expiry (soonest first) or by
 * delete time (latest first), and posts them to the screen's handler.
 */
public class RecycleSortLoader extends RecycleListModel implements RecycleDataListener<RecycleItem> {

    private final RecycleActivity activity;

    public RecycleSortLoader(RecycleActivity activity) {
        super();
        this.activity = activity;
        setListener(this);
    }

    /**
     * @param fromStart     restart paging at the first page
     * @param byDeleteTime  ask the server for the reverse order, latest deleted first
     * @param clear         drop the items loaded so far
     */
    public void load(boolean fromStart, boolean byDeleteTime, boolean clear) {
        if (clear) {
            synchronized (lock) {
                items.clear();
            }
        }
        if (fromStart) {
            offset = 0;
            finished = false;
        }
        refresh = byDeleteTime;
        load();
    }

    @Override
    public void onDataLoaded(ArrayList<RecycleItem> dataSet) {
        final boolean byExpire = activity.isSortByExpire();
        Collections.sort(dataSet, new Comparator<RecycleItem>() {
            @Override
            public int compare(RecycleItem lhs, RecycleItem rhs) {
                if (byExpire) {
                    return Long.compare(lhs.expireTime, rhs.expireTime);
                }
                return Long.compare(rhs.getDeleteTime(), lhs.getDeleteTime());
            }
        });
        activity.handler.obtainMessage(RecycleHandler.MSG_LIST_LOADED, dataSet).sendToTarget();
    }

    /**
     * Also called with code 0 after every successful page; only a failure is reported.
     */
    @Override
    public void onLoadError(int errorCode, String errMsg) {
        if (errorCode != 0) {
            activity.handler.obtainMessage(RecycleHandler.MSG_LOAD_FAILED, errMsg).sendToTarget();
        }
    }
}
