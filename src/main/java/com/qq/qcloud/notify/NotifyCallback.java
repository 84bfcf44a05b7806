package com.qq.qcloud.notify;

/**
 * Told when a pull of notifications, messages or yellow-bar notices has finished.
 */
public interface NotifyCallback {

    void onPullNotifyFinish(boolean succeed);

    void onPullMessageFinish(boolean succeed);

    void onPullVelraToFinish(boolean succeed);
}
