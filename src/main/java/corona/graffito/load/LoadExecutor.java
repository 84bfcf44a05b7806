package corona.graffito.load;

import android.os.Process;

import corona.graffito.util.Threads;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools of the load jobs: one for I/O (reading sources and caches), one for CPU work
 * (decoding). Their queues run the most urgent job runner first.
 */
final class LoadExecutor {

    private static final int CPU_COUNT = Math.max(1, Runtime.getRuntime().availableProcessors());

    private static volatile Executor gIO;
    private static volatile Executor gCPU;

    private LoadExecutor() {
    }

    private static ThreadPoolExecutor create(String name, int threads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(),
                new Threads.Factory(name, Process.THREAD_PRIORITY_BACKGROUND));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * @return The executor for I/O work
     */
    static Executor io() {
        if (gIO == null) {
            synchronized (LoadExecutor.class) {
                if (gIO == null) {
                    gIO = create("graffito.io-%d", Math.max(2, Math.min(CPU_COUNT * 2, 6)));
                }
            }
        }
        return gIO;
    }

    /**
     * @return The executor for decoding
     */
    static Executor cpu() {
        if (gCPU == null) {
            synchronized (LoadExecutor.class) {
                if (gCPU == null) {
                    gCPU = create("graffito.cpu-%d", Math.max(1, Math.min(CPU_COUNT, 4)));
                }
            }
        }
        return gCPU;
    }
}
