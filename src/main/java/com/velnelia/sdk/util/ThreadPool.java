package com.velnelia.sdk.util;

/**
 * Background job contract: a job runs with a context it polls for cancellation.
 */
public class ThreadPool {

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();
    }
}
