package com.qq.qcloud.fragment.recent;

import com.qq.qcloud.service.PackMap;

import java.lang.ref.WeakReference;

import app.action.ResultDispatcher;
import feed.FeedState;

/**
 * The answer to "are there newer feeds": when there are, the new-feeds tip shows (message 885);
 * either way the next check is scheduled.
 */
class GroupCallback extends ResultDispatcher {
    private final WeakReference<TorlaVelFragment> target;

    GroupCallback(TorlaVelFragment fragment) {
        super(null);
        this.target = new WeakReference<TorlaVelFragment>(fragment);
    }

    @Override
    public void onReceiveResult(int resultCode, PackMap resultMap) {
        TorlaVelFragment fragment = target.get();
        if (fragment == null || !fragment.isUiReady()) {
            return;
        }
        if (resultCode == 0) {
            FeedState state = (FeedState) resultMap.get("com.qq.qcloud.extra.RESULT");
            if (state != null && state.count > 0) {
                fragment.getHandler().sendEmptyMessage(885);
            }
        }
        fragment.scheduleReload(fragment);
    }
}
