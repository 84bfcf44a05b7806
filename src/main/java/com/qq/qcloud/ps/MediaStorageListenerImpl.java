package com.qq.qcloud.ps;

import com.qq.qcloud.ps.core.PSDataCenter;
import com.qq.qcloud.ps.core.PsListener;
import com.qq.qcloud.ps.util.DeviceHelper;

/**
 * A photo changed state in the service: the list marks it sending (message 7), sent (message 8)
 * or takes it away (message 9).
 */
class MediaStorageListenerImpl implements PsListener {

    private final PSListActivity activity;

    MediaStorageListenerImpl(PSListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoStateChanged(long id, int state) {
        if (state < 0) {
            activity.sendDelayedMessage(9, 0, 0, Long.valueOf(id), 0L);
            return;
        }
        PhotoItem item = PhotoItemStore.query(DeviceHelper.getApp().getAccountId(), id);
        if (item != null) {
            activity.sendDelayedMessage(state == PSDataCenter.STATE_SENT ? 8 : 7, 0, 0, item, 0L);
        }
    }
}
