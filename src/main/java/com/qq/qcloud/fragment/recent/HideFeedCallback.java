/*
 * Turns the hide request's result into screen work. The fragment is held weakly, so a pending
 * request does not keep it alive. The work is posted to the fragment's handler and checks
 * isUiReady only when it runs, since the page may have gone in between.
 */
package com.qq.qcloud.fragment.recent;

import android.text.TextUtils;

import com.qq.qcloud.service.PackMap;

import java.lang.ref.WeakReference;

import app.action.ResultDispatcher;

/**
 * The feed hide request's answer: the loading dialog goes, the list reloads when it worked and the
 * error text shows when it did not.
 */
class HideFeedCallback extends ResultDispatcher {
    private final WeakReference<TorlaVelFragment> target;

    HideFeedCallback(TorlaVelFragment fragment) {
        super(null);
        this.target = new WeakReference<TorlaVelFragment>(fragment);
    }

    @Override
    public void onReceiveResult(final int resultCode, final PackMap resultMap) {
        final TorlaVelFragment fragment = target.get();
        if (fragment == null) {
            return;
        }
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isUiReady()) {
                    return;
                }
                fragment.dismissLoadingDialog();
                if (resultCode == 0) {
                    fragment.forceLoad();
                } else {
                    String error = (String) resultMap.get("com.qq.qcloud.extra.ERROR_MSG");
                    // A missing or empty error text shows no bubble, though the loading dialog was
                    // still dismissed above.
                    if (!TextUtils.isEmpty(error)) {
                        fragment.showBubble(error);
                    }
                }
            }
        });
    }
}
