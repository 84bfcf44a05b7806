package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;

/**
 * The photos that album backup put on the disk, newest first, as a list data source; it hands on
 * to {@link BackupImageDataSource}.
 */
public class AlbumBackupDataSource extends ListDataSource<ListItems.ImageItem, Long> {

    public AlbumBackupDataSource(Context context, long uin) {
        super(new BackupImageDataSource(context, uin));
    }
}
