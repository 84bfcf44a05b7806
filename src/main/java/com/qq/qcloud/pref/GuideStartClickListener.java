package com.qq.qcloud.pref;

import android.view.View;

/**
 * The start button on the last guide page: the guide counts as seen and closes.
 */
class GuideStartClickListener implements View.OnClickListener {

    private final ShowNewsActivity activity;

    GuideStartClickListener(ShowNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.guideShown) {
            return;
        }
        ShowNewsActivity.markGuideShown(activity);
        ShowNewsActivity.runGuideFinishTask(activity);
        ShowNewsActivity.leaveFullScreen(activity);
    }
}
