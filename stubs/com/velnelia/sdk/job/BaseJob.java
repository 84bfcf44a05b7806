// Stand-in for the job SDK's base job: runs its work once on the pool it is bound to and tells its listeners how it went.
package com.velnelia.sdk.job;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public abstract class BaseJob extends Job implements Runnable {
    private final long id;
    private final List<Job.JobListener> listeners = new CopyOnWriteArrayList<Job.JobListener>();
    private Executor executor;
    private volatile boolean running;
    private volatile boolean cancelled;
    protected volatile int lastErrorNo;

    protected BaseJob(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getLastErrorNo() {
        return lastErrorNo;
    }

    public void addListener(Job.JobListener listener) {
        listeners.add(listener);
    }

    public void bindThreadPool(Executor executor) {
        this.executor = executor;
    }

    /** Hands the job to its pool; false when it has no pool or is running already. */
    public boolean start() {
        if (executor == null || running) {
            return false;
        }
        running = true;
        cancelled = false;
        lastErrorNo = 0;
        executor.execute(this);
        return true;
    }

    /** The job stops at its next step and ends as not done. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            success = doJob();
        } finally {
            running = false;
        }
        for (Job.JobListener listener : listeners) {
            listener.onFinished(this, success && !cancelled);
        }
    }

    protected void notifyProgress(long done, long total) {
        for (Job.JobListener listener : listeners) {
            listener.onProgress(this, done, total);
        }
    }

    /** The job's work; true when it is done. */
    protected abstract boolean doJob();
}
