package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.backup.BackupDirInfo;

import app.action.FileSystemServiceHelper;

/**
 * The photos that album backup put on the disk: the photos of the photo category, newest first,
 * that lie in the backup folder. The folder is asked of the server first; until it is known the
 * list is empty.
 */
public class BackupImageDataSource extends CategoryPhotoTimeDataSource {
    private volatile String backupDirKey;

    public BackupImageDataSource(Context context, long uin) {
        super(context, uin, OrderBy.UPLOAD_TIME, -1);
        setFilter(new DataFilter<ListItems.ImageItem>() {
            @Override
            public boolean accept(ListItems.ImageItem data) {
                String dirKey = backupDirKey;
                return dirKey != null && TextUtils.equals(dirKey, data.getParentKey());
            }
        });
        FileSystemServiceHelper.getBackupDir(new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != 0 || resultData == null) {
                    return;
                }
                BackupDirInfo info = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
                if (info != null && info.dirItem != null) {
                    backupDirKey = info.dirItem.mDirKey;
                    reload();
                }
            }
        });
    }
}
