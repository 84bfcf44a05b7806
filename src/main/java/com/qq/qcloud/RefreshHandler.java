package com.qq.qcloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.task.TaskExecutor;

import java.lang.ref.WeakReference;

/**
 * The share target's list messages: a loaded folder is shown; a refresh asked by the folder list,
 * or 131073 after a finished task, loads the folder from the server again.
 */
class RefreshHandler extends Handler {
    private final WeakReference<ShareHandleActivity> activity;

    RefreshHandler(ShareHandleActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<ShareHandleActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ShareHandleActivity a = activity.get();
        if (a == null || a.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MetaDataManager.MSG_CONTENT_CHANGED:
                a.onListLoaded();
                break;
            case 131073:
                a.remoteFileManager.setForceUpdate(true);
                TaskExecutor.getInstance().execute(new LoadCallback(a));
                break;
            case MetaDataManager.MSG_REFRESH:
                TaskExecutor.getInstance().execute(new LoadCallback(a));
                break;
            default:
                break;
        }
    }
}
