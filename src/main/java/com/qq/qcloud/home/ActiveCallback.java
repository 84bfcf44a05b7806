package com.qq.qcloud.home;

import com.qq.qcloud.active.ActiveManager2;

/**
 * The fetch of the server's activities has ended: the home screen shows the activity's mark and
 * the new-feature badge again (its messages 2 and 5).
 */
class ActiveCallback implements ActiveManager2.FetchCallback {
    /** The home screen's message that shows the clipboard and the activity's mark again. */
    private static final int CLIPBOARD_TIMEOUT = 2;
    /** The home screen's message that shows the new-feature badge again. */
    private static final int NEW_FEATURE_NOTICE = 5;

    private final HomeActivity activity;

    ActiveCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFetched(boolean hasActive) {
        activity.uiHandler.sendEmptyMessage(CLIPBOARD_TIMEOUT);
        activity.uiHandler.sendEmptyMessage(NEW_FEATURE_NOTICE);
    }
}
