package com.qq.qcloud;

import com.qq.qcloud.task.TaskCallback;
import com.qq.qcloud.task.TaskResult;

import java.lang.ref.WeakReference;

/** Hears that the shared files are queued for upload; the share target, if still there, shows its folder again. */
class UploadCallback implements TaskCallback {
    private final WeakReference<ShareHandleActivity> activity;

    UploadCallback(ShareHandleActivity activity) {
        this.activity = new WeakReference<ShareHandleActivity>(activity);
    }

    @Override
    public void onResult(TaskResult result) {
        ShareHandleActivity a = activity.get();
        if (a != null) {
            a.handleTaskResult(result);
        }
    }
}
