// Stand-in for the job SDK's job: a unit of work a JobProvider hands out.
package com.velnelia.sdk.job;

public class Job {
    /** Told how a job goes: its progress in bytes, and its end. */
    public interface JobListener {
        void onProgress(Job job, long done, long total);

        void onFinished(Job job, boolean success);
    }
}
