package com.qq.qcloud.disk;

import android.os.Message;

/** The title animation ended: a listing change held back meanwhile is handled now. */
class TitleAnimatorListener implements TitleAnimator.Listener {
    private final RemoteActivity activity;

    TitleAnimatorListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
        Message msg = activity.pendingMessage;
        if (msg != null) {
            activity.pendingMessage = null;
            activity.uiHandler.sendMessage(msg);
        }
    }
}
