package com.qq.qcloud.home;

import com.qq.qcloud.notify.NotifyManager;

/**
 * The fetch of the notices has ended: the home screen shows the notice on offer (its message 4).
 */
class NotifyCallback implements NotifyManager.FetchListener {
    /** The home screen's message that shows the notice. */
    private static final int NOTIFY_MSG = 4;

    private final HomeActivity activity;

    NotifyCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotifyFetched(boolean done) {
        activity.uiHandler.sendEmptyMessage(NOTIFY_MSG);
    }
}
