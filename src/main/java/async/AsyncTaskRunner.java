package async;

import java.util.concurrent.TimeUnit;

/**
 * The task runner (threadpool.AsyncTaskRunner) under the name this package's callers import; its
 * Task and TaskContext are threadpool.AsyncTaskRunner's own.
 */
public class AsyncTaskRunner extends threadpool.AsyncTaskRunner {

    public AsyncTaskRunner(String name, int maxPoolSize, long keepAliveTime, TimeUnit unit) {
        super(name, maxPoolSize, keepAliveTime, unit);
    }
}
