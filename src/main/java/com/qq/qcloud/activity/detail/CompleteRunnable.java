/*
 * Runs on the UI thread after a thumbnail load completes, hiding the progress wheel, notifying the
 * image view, and then starting the original image when the fragment already knows its cloud key.
 */
package com.qq.qcloud.activity.detail;

import android.text.TextUtils;
import android.view.View;

public class CompleteRunnable implements Runnable {

    public final ImageLoadObserver observer;

    public CompleteRunnable(ImageLoadObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (observer.fragment.isAdded()) {
            observer.holder.progressWheel.setVisibility(View.GONE);
            observer.holder.holderImageView.onImageLoaded();
            if (!TextUtils.isEmpty(ViewImageGalleryItemFragment.getCloudKey(observer.fragment))) {
                if (ViewImageGalleryItemFragment.hasPendingLoadFlag(observer.fragment)) {
                    // Clearing the flag before loading means a later thumbnail completion will not
                    // start the original again.
                    ViewImageGalleryItemFragment.setPendingLoad(observer.fragment, false);
                    ViewImageGalleryItemFragment.loadOriginalFromOuter(observer.fragment, observer.holder, observer.item, ViewImageGalleryItemFragment.getCloudKey(observer.fragment));
                }
            }
        }
    }
}
