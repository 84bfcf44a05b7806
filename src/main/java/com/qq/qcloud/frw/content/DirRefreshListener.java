package com.qq.qcloud.frw.content;

import android.os.Handler;
import android.os.Message;

import com.qq.qcloud.service.sync.loader.ListenerHolder;

/**
 * Hears the end of a disk dir's refresh from the server and tells the disk component's handler:
 * 100 when it went well, 101 with the error code otherwise, then 102 with the dir's key so the
 * dir is marked refreshed.
 */
class DirRefreshListener implements ListenerHolder<String> {
    private final DiskComponent component;

    DirRefreshListener(DiskComponent component) {
        this.component = component;
    }

    @Override
    public void onLoadFinished(String dirKey, int errorCode) {
        if (component.getActivity() == null) {
            return;
        }
        Handler handler = component.getHandler();
        if (errorCode == 0) {
            handler.sendEmptyMessage(100);
        } else {
            Message.obtain(handler, 101, errorCode, 0).sendToTarget();
        }
        Message.obtain(handler, 102, dirKey).sendToTarget();
    }
}
