// Stand-in for the job SDK's job: a unit of work a JobProvider hands out.
package com.velnelia.sdk.job;

public class Job {
    /** The job's id; a job that keeps none answers 0. */
    public long getId() {
        return 0;
    }

    /** The error the job last ended with; 0 when none. */
    public int getLastErrorNo() {
        return 0;
    }

    /** Told how a job goes: its progress in bytes, and its end. */
    public interface JobListener {
        void onProgress(Job job, long done, long total);

        void onFinished(Job job, boolean success);
    }
}
