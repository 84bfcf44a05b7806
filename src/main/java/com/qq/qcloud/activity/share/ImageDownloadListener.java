package com.qq.qcloud.activity.share;

import com.qq.qcloud.R;

import java.lang.ref.WeakReference;

/**
 * Hears when the picture being shared is on the device: it then goes to the chosen target
 * (0 QQ, 1 WeChat, 2 WeChat timeline, 3 other apps); a failed download says so.
 */
public class ImageDownloadListener {
    private final WeakReference<ShareMainActivity> activityRef;
    private final int target;

    public ImageDownloadListener(ShareMainActivity activity, int target) {
        this.activityRef = new WeakReference<ShareMainActivity>(activity);
        this.target = target;
    }

    public void onImageLoaded(String path) {
        ShareMainActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
        activity.shareLocalFile(target, path);
    }

    public void onImageFailed() {
        ShareMainActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
        activity.showBubble(R.string.view_download_file_fail);
    }
}
