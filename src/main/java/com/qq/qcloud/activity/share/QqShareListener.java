package com.qq.qcloud.activity.share;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.ActivityHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

/**
 * Result of a share to QQ from the share screen: success closes the screen with RESULT_OK, a
 * failure shows a bubble, a cancel does nothing.
 */
public class QqShareListener implements IUiListener {
    private final WeakReference<ShareMainActivity> activityRef;

    public QqShareListener(ShareMainActivity activity) {
        this.activityRef = new WeakReference<ShareMainActivity>(activity);
    }

    @Override
    public void onComplete(Object response) {
        ShareMainActivity activity = activityRef.get();
        if (ActivityHelper.isActivityAlive(activity)) {
            activity.setResult(android.app.Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onError(UiError error) {
        ShareMainActivity activity = activityRef.get();
        if (ActivityHelper.isActivityAlive(activity)) {
            activity.showBubble(R.string.share_to_qq_fail);
        }
    }

    @Override
    public void onCancel() {
    }
}
