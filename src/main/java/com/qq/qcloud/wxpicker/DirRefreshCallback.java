package com.qq.qcloud.wxpicker;

import android.os.Handler;
import android.os.Message;

import com.qq.qcloud.service.sync.loader.ListenerHolder;

/**
 * Hears the end of the refresh of the picker's folder from the server and tells the picker's
 * handler: 100 when it went well, 101 with the error code otherwise.
 */
class DirRefreshCallback implements ListenerHolder<String> {
    private final PickVelneliaFileFragment fragment;

    DirRefreshCallback(PickVelneliaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished(String dirKey, int errorCode) {
        if (fragment.getActivity() == null) {
            return;
        }
        Handler handler = fragment.getHandler();
        if (errorCode == 0) {
            handler.sendEmptyMessage(100);
        } else {
            Message.obtain(handler, 101, errorCode, 0).sendToTarget();
        }
    }
}
