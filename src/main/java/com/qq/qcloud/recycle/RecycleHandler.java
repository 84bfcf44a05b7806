package com.qq.qcloud.recycle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Applies load and clear results to the recycle screen on the main thread. The screen is held
 * weakly, so a late result after it closed is dropped.
 */
public class RecycleHandler extends Handler {

    /** obj: the sorted list of all items loaded so far */
    public static final int MSG_LIST_LOADED = 1;
    /** obj: the error message */
    public static final int MSG_LOAD_FAILED = 2;
    public static final int MSG_CLEARED = 3;
    /** arg1: the error code, obj: the error message */
    public static final int MSG_CLEAR_FAILED = 4;

    private final WeakReference<RecycleActivity> activityRef;

    public RecycleHandler(RecycleActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<RecycleActivity>(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        RecycleActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case MSG_LIST_LOADED: {
            List<RecycleItem> items = (List<RecycleItem>) msg.obj;
            activity.hideLoading();
            activity.getAdapter().setShowExpireText(activity.isSortByExpire());
            activity.getAdapter().setItems(items);
            activity.mCount = items.size();
            if (items.isEmpty()) {
                activity.showEmptyView();
            }
            if (activity.getLoader().isFinished()) {
                activity.hideFooter();
            } else {
                activity.showFooter();
            }
            break;
        }
        case MSG_LOAD_FAILED:
        case MSG_CLEAR_FAILED:
            activity.hideLoading();
            activity.hideFooter();
            if (!TextUtils.isEmpty((String) msg.obj)) {
                activity.showBubbleFail((String) msg.obj);
            }
            break;
        case MSG_CLEARED:
            activity.hideLoading();
            activity.getAdapter().clear();
            activity.mCount = 0;
            // The bin is empty now: no further page to ask for.
            activity.getLoader().setFinished(true);
            activity.hideFooter();
            activity.showEmptyView();
            break;
        default:
            break;
        }
    }
}
