package com.qq.qcloud.frw.content;

/** Hears the end of the recent list's refresh from the server. */
class RecentChangeListener extends RefreshCallbackImpl {
    RecentChangeListener(CommonRecentComponent component) {
        super(component);
    }
}
