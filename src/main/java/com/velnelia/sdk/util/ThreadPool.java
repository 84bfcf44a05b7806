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

    /** Runs the job on the executor; the priority is the caller's, the executor keeps its own order. */
    public static <T> java.util.concurrent.Future<T> submit(java.util.concurrent.ExecutorService executor, final Job<T> job, int priority) {
        return executor.submit(new java.util.concurrent.Callable<T>() {
            @Override
            public T call() {
                return job.run(new JobContext() {
                    @Override
                    public boolean isCancelled() {
                        return Thread.currentThread().isInterrupted();
                    }
                });
            }
        });
    }
}
