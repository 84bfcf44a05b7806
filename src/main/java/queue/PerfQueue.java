package queue;

import com.tencent.wstt.gt.AidlTask;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Performance entries waiting for the perf consumer; take() blocks until one arrives.
 */
public class PerfQueue {
    public final LinkedBlockingQueue<AidlTask> queue = new LinkedBlockingQueue<>();

    public void put(AidlTask task) {
        queue.offer(task);
    }

    public AidlTask take() throws InterruptedException {
        return queue.take();
    }

    public void clear() {
        queue.clear();
    }
}
