/*
 * Runs on the UI thread after a thumbnail load fails: it hides the wheel and marks the fragment
 * loaded. It then either tries the original image or, when that is not possible, warns the user,
 * and logs the failure in both cases.
 */
package com.qq.qcloud.activity.detail;

import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.LogUtils;

public class FailRunnable implements Runnable {

    public final ImageLoadObserver observer;
    public final Object tag;
    public final Throwable error;

    public FailRunnable(ImageLoadObserver observer, Object tag, Throwable error) {
        this.observer = observer;
        this.tag = tag;
        this.error = error;
    }

    @Override
    public void run() {
        if (observer.fragment.isAdded()) {
            observer.holder.progressWheel.setVisibility(View.GONE);
            ViewImageGalleryItemFragment.setLoaded(observer.fragment, true);
            // The isLoadFailed check stops a loop: a failed original falls back to the thumbnail,
            // and if that thumbnail then fails too, the original is not tried again and the user
            // gets the bubble instead.
            if (!TextUtils.isEmpty(ViewImageGalleryItemFragment.getCloudKey(observer.fragment)) && !ViewImageGalleryItemFragment.isLoadFailed(observer.fragment)) {//获取到cloudKey且大图加载未失败，则加载大图
                ViewImageGalleryItemFragment.loadOriginalFromOuter(observer.fragment, observer.holder, observer.item, ViewImageGalleryItemFragment.getCloudKey(observer.fragment));
            } else if (!TextUtils.isEmpty(ViewImageGalleryItemFragment.getInitCloudKey(observer.fragment))) {//初始key不为空且与当前item一致时，提醒用户加载失败
                // Warns only when the page still shows the item its load began with.
                if (observer.fragment.mItem != null && ViewImageGalleryItemFragment.getInitCloudKey(observer.fragment).equals(observer.fragment.mItem.getKey())) {
                    observer.fragment.showBubbleFail(R.string.previewl_faild_retry);
                }
            }
            LogUtils.logDebug("ViewImageGalleryItemFragment", "Load Failed. o=" + tag + "; errormsg=" + error.getMessage());
        }
    }
}
