/*
 * Each call builds a fresh job with createJob, then either reports an id to it as progress or
 * starts it.
 */
package app.action;

public abstract class JobBuilder {
    public abstract ProgressListener createJob();

    public ProgressListener createJobWithId(long id) {
        ProgressListener job = createJob();
        job.onProgress(id);
        return job;
    }

    public void execute() {
        createJob().onStart();
    }
}
