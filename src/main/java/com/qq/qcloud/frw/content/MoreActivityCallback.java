package com.qq.qcloud.frw.content;

import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.notify.ActivityData;
import com.qq.qcloud.proto.ActivityResponse;
import com.qq.qcloud.utils.Logger;

import app.notify.NotifyManager;

/**
 * Stores the activities the server answered with, as the app's notice pull does (the default one
 * under id 0, the newest one as the last activity, flagged new), and has the More tab refresh
 * its red point (message 1005).
 */
class MoreActivityCallback implements ResultCallback<ActivityResponse> {

    private final MoreComponent component;

    MoreActivityCallback(MoreComponent component) {
        this.component = component;
    }

    @Override
    public void onSuccess(ActivityResponse result, ResultExtra extra) {
        if (result == null) {
            return;
        }
        NotifyManager.saveActivityData(0, result.defaultActivity);
        if (!result.activities.isEmpty()) {
            ActivityData activity = result.activities.get(0);
            NotifyManager.markNotifyShown(activity.activity_id);
            NotifyManager.saveNotifyFlag(activity.activity_id, true);
            NotifyManager.saveActivityData(activity.activity_id, activity);
        }
        component.getHandler().sendEmptyMessage(1005);
    }

    @Override
    public void onError(int errorCode, ActivityResponse result) {
        Logger.warn("MoreComponent", "get activity failed: " + errorCode);
    }
}
