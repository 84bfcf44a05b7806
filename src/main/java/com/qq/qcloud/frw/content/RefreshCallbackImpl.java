package com.qq.qcloud.frw.content;

import android.os.Message;

import com.qq.qcloud.service.sync.loader.ListenerHolder;

/**
 * Hears the end of a list's refresh from the server and tells the component's handler: 3000 when
 * it went well, 3001 with the error code otherwise.
 */
class RefreshCallbackImpl implements ListenerHolder<Long> {
    private final LibComponentBase component;

    RefreshCallbackImpl(LibComponentBase component) {
        this.component = component;
    }

    @Override
    public void onLoadFinished(Long key, int errorCode) {
        if (component.getActivity() == null) {
            return;
        }
        if (errorCode == 0) {
            component.getHandler().sendEmptyMessage(3000);
        } else {
            Message msg = Message.obtain(component.getHandler(), 3001, errorCode, 0);
            msg.sendToTarget();
        }
    }
}
