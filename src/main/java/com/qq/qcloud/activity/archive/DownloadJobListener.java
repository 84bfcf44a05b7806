package com.qq.qcloud.activity.archive;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.velnelia.sdk.job.BaseJob;
import com.velnelia.sdk.job.Job;

import java.lang.ref.WeakReference;

/**
 * Takes an archive entry's download to its screen: message 2 with the bytes done and the total,
 * then message 1 with the job and its end (5 done, 6 failed, 7 cancelled).
 */
public class DownloadJobListener implements Job.JobListener {
    private final WeakReference<BaseFragmentActivity> activity;

    public DownloadJobListener(BaseFragmentActivity activity) {
        this.activity = new WeakReference<BaseFragmentActivity>(activity);
    }

    @Override
    public void onProgress(Job job, long done, long total) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            a.sendMessage(2, (int) done, (int) total, job);
        }
    }

    @Override
    public void onFinished(Job job, boolean success) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            int event = success ? 5 : (job instanceof BaseJob && ((BaseJob) job).isCancelled() ? 7 : 6);
            a.sendMessage(1, event, 0, job);
        }
    }
}
