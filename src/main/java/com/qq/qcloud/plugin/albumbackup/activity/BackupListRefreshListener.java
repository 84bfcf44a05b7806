/*
 * Holds the screen only weakly, so a pull that comes after the screen has been collected does
 * nothing.
 */
package com.qq.qcloud.plugin.albumbackup.activity;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;

/** A pull on the list asks the server for the photo category again. */
class BackupListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final WeakReference<AlbumBackupListActivity> activityRef;

    BackupListRefreshListener(AlbumBackupListActivity activity) {
        activityRef = new WeakReference<AlbumBackupListActivity>(activity);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AlbumBackupListActivity activity = activityRef.get();
        if (activity != null) {
            // Always passes true here.
            activity.loadAlbums(true);
        }
    }
}
