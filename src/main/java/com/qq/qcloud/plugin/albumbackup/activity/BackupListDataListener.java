package com.qq.qcloud.plugin.albumbackup.activity;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.tencent.component.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows the backed-up photos the data source loads on the list of the screen. It holds the screen
 * weakly, so a load that ends after the screen closed is dropped.
 */
class BackupListDataListener implements BaseDataSource.DataSourceListener<ListItems.ImageItem> {
    private final WeakReference<AlbumBackupListActivity> activityRef;

    BackupListDataListener(AlbumBackupListActivity activity) {
        activityRef = new WeakReference<AlbumBackupListActivity>(activity);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd2() {
    }

    @Override
    public void onItemsChanged(final List<ListItems.ImageItem> all, final List<ListItems.ImageItem> change) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlbumBackupListActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing() || activity.adapter == null) {
                    return;
                }
                activity.adapter.setData(all, change);
            }
        });
    }
}
