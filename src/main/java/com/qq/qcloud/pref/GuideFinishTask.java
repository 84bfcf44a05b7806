package com.qq.qcloud.pref;

import android.content.Context;

import com.qq.qcloud.helper.ClientInfoHelper;

/**
 * Remembers, off the main thread, that the guide of this version has been seen, so that it is not
 * shown again until the next version.
 */
class GuideFinishTask implements Runnable {

    private final ShowNewsActivity activity;

    GuideFinishTask(ShowNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appContext4.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE).edit()
                .putInt("qqdisk.pref.guide_shown_version", ClientInfoHelper.getInstance(activity.appContext4).getVersionCode())
                .apply();
    }
}
