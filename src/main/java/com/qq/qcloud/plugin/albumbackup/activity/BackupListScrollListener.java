/*
 * The screen is held weakly. Every scroll callback asks for the next page, whatever the positions
 * are, so any paging limit is left to the data source.
 */
package com.qq.qcloud.plugin.albumbackup.activity;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;

/** Scrolling the list asks the data source for its next page. */
class BackupListScrollListener implements AbsListView.OnScrollListener {
    private final WeakReference<AlbumBackupListActivity> activityRef;

    BackupListScrollListener(AlbumBackupListActivity activity) {
        activityRef = new WeakReference<AlbumBackupListActivity>(activity);
    }

    /**
     * Scroll state changes are ignored, and only position callbacks start loading.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AlbumBackupListActivity activity = activityRef.get();
        // Skipped when the screen is gone or its data source is not set yet.
        if (activity != null && activity.dataSource != null) {
            activity.dataSource.loadMore();
        }
    }
}
