package com.qq.qcloud.activity;

import com.velnelia.sdk.job.Job;

import java.lang.ref.WeakReference;

/**
 * Takes a shared file's download to its screen: message 2 with the percent done, then 1 when it
 * is downloaded or 3 when it failed.
 */
public class DownloadJobListener implements Job.JobListener {
    private final WeakReference<BaseFragmentActivity> activity;

    public DownloadJobListener(BaseFragmentActivity activity) {
        this.activity = new WeakReference<BaseFragmentActivity>(activity);
    }

    @Override
    public void onProgress(Job job, long done, long total) {
        BaseFragmentActivity a = activity.get();
        if (a != null && total > 0) {
            a.sendMessage(2, Integer.valueOf((int) (done * 100 / total)));
        }
    }

    @Override
    public void onFinished(Job job, boolean success) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            a.sendMessage(success ? 1 : 3, 0, 0);
        }
    }
}
