package com.qq.qcloud.activity.group;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.ActivityHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

/**
 * Result of sharing a group invite to QQ: a failure shows a bubble on the invite screen; success
 * and cancel show nothing.
 */
class InviteShareListener implements IUiListener {
    private final GetShareLinkReceiver receiver;
    private final WeakReference<GroupInviteActivity> activityRef;

    InviteShareListener(GetShareLinkReceiver receiver, GroupInviteActivity activity) {
        this.receiver = receiver;
        this.activityRef = new WeakReference<GroupInviteActivity>(activity);
    }

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
        GroupInviteActivity activity = activityRef.get();
        if (ActivityHelper.isActivityAlive(activity)) {
            activity.showBubble(R.string.share_to_qq_fail);
        }
    }

    @Override
    public void onCancel() {
    }
}
