package threadpool;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes the small background executors the app keeps per job: a fixed number of named background
 * threads over an unbounded queue, each thread ending once it has been idle for the keep-alive
 * time, so an idle executor holds no thread.
 */
public class ThreadPools {

    protected ThreadPools() {
    }

    public static ThreadPoolExecutor newExecutor(int threads, long keepAlive, TimeUnit unit, String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, keepAlive, unit,
                new LinkedBlockingQueue<Runnable>(),
                new AsyncTaskRunner.NamedThreadFactory(name, Process.THREAD_PRIORITY_BACKGROUND));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ThreadPoolExecutor createExecutor(int threads, long keepAlive, TimeUnit unit, String name) {
        return newExecutor(threads, keepAlive, unit, name);
    }
}
