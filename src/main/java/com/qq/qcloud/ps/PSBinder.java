package com.qq.qcloud.ps;

import com.qq.qcloud.helper.StorageChangeListener;

/**
 * The storage went away: the cached thumbnails are dropped (message 15); when it comes back the
 * list loads again (message 2).
 */
class PSBinder implements StorageChangeListener {

    private final PSListActivity activity;

    PSBinder(PSListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStorageStateChanged(boolean mounted) {
        activity.handler.sendEmptyMessage(mounted ? 2 : 15);
    }
}
