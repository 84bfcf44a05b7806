package com.qq.qcloud.fragment.recent;

import android.os.Message;

import com.qq.qcloud.service.PackMap;

import java.lang.ref.WeakReference;

import app.action.ResultDispatcher;

/**
 * A page of feeds from the server: 881 when a page came, 883 when the first page is empty, 882
 * with the error text on failure. A load made with the group entry releases its slot and ends the
 * group loading.
 */
class FeedLoadCallback extends ResultDispatcher {
    private final WeakReference<TorlaVelFragment> target;
    private final boolean groupLoad;

    FeedLoadCallback(TorlaVelFragment fragment, boolean groupLoad) {
        super(null);
        this.target = new WeakReference<TorlaVelFragment>(fragment);
        this.groupLoad = groupLoad;
    }

    @Override
    public void onReceiveResult(int resultCode, PackMap resultMap) {
        TorlaVelFragment fragment = target.get();
        if (fragment == null) {
            return;
        }
        if (groupLoad) {
            fragment.pendingCount.decrementAndGet();
            fragment.groupLoading = false;
        }
        if (resultCode == 0) {
            fragment.updateFullReloadFlag(fragment, resultMap);
            fragment.getHandler().sendEmptyMessage(881);
        } else if (resultCode == 2) {
            fragment.getHandler().sendEmptyMessage(883);
        } else {
            Message message = fragment.getHandler().obtainMessage(882);
            message.obj = resultMap.get("com.qq.qcloud.extra.ERROR_MSG");
            fragment.getHandler().sendMessage(message);
        }
    }
}
