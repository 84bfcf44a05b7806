package com.qq.qcloud.notify;

/**
 * Told when a pull of notifications, messages or yellow-bar notices has finished.
 */
public interface NotifyCallback {

    default void onPullNotifyFinish(boolean succeed) {
    }

    default void onPullMessageFinish(boolean succeed) {
    }

    default void onPullVelraToFinish(boolean succeed) {
    }

    /** The older screens' name for the end of the activity pull; changed: a new activity came. */
    default void onPullActivityFinish(boolean changed) {
    }

    default void onUserStateChanged(boolean keyChanged) {
    }

    default void onPluginStateChanged(boolean newState) {
    }
}
