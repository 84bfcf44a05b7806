package queue;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * CPU statistics lines waiting for the stat consumer; take() blocks until one arrives.
 */
public class StatQueue {
    public final LinkedBlockingQueue<String[]> queue = new LinkedBlockingQueue<>();

    public boolean offer(String[] stats) {
        return queue.offer(stats);
    }

    public String[] take() throws InterruptedException {
        return queue.take();
    }

    public void clear() {
        queue.clear();
    }
}
