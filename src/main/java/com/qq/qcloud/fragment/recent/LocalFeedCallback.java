package com.qq.qcloud.fragment.recent;

import android.os.Message;

import com.qq.qcloud.service.PackMap;

import java.lang.ref.WeakReference;

import app.action.ResultDispatcher;

/**
 * The locally stored feeds: their cursor goes to the fragment as message 886, releasing the slot
 * the query took.
 */
class LocalFeedCallback extends ResultDispatcher {
    private final WeakReference<TorlaVelFragment> target;

    LocalFeedCallback(TorlaVelFragment fragment) {
        super(null);
        this.target = new WeakReference<TorlaVelFragment>(fragment);
    }

    @Override
    public void onReceiveResult(int resultCode, PackMap resultMap) {
        TorlaVelFragment fragment = target.get();
        if (fragment == null) {
            return;
        }
        fragment.pendingCount.decrementAndGet();
        Message msg = fragment.getHandler().obtainMessage(886);
        msg.obj = resultMap;
        fragment.getHandler().sendMessage(msg);
    }
}
