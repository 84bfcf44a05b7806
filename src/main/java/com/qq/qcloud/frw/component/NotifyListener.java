package com.qq.qcloud.frw.component;

import com.qq.qcloud.notify.NotifyCallback;

/**
 * The main frame's side of the notice pull: the bell notices and the activities (with the
 * yellow-bar notices) were pulled, and whether anything changed.
 */
public interface NotifyListener extends NotifyCallback {

    void onPullNotifyFinished(boolean changed);

    void onPullActivityFinished(boolean changed);

    void onUserStateChanged(boolean loginIn);

    @Override
    default void onPullNotifyFinish(boolean succeed) {
        onPullNotifyFinished(succeed);
    }

    @Override
    default void onPullMessageFinish(boolean succeed) {
        onPullActivityFinished(succeed);
    }

    @Override
    default void onPullVelraToFinish(boolean succeed) {
        onPullActivityFinished(succeed);
    }
}
