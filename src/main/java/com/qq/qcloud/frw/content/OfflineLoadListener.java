package com.qq.qcloud.frw.content;

import android.os.Message;

import com.qq.qcloud.service.sync.loader.ListenerHolder;

/** Hears the end of a load of the QQ offline files and tells the component's handler (3000 ok, 3001 error). */
class OfflineLoadListener implements ListenerHolder<String> {
    private final LibOfflineFileComponent component;

    OfflineLoadListener(LibOfflineFileComponent component) {
        this.component = component;
    }

    @Override
    public void onLoadFinished(String dirKey, int errorCode) {
        if (component.getActivity() == null) {
            return;
        }
        if (errorCode == 0) {
            component.getHandler().sendEmptyMessage(3000);
        } else {
            Message.obtain(component.getHandler(), 3001, errorCode, 0).sendToTarget();
        }
    }
}
