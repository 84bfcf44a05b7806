/*
 * Consumes queued sync items on its own thread, handing each to the owning SyncTask until
 * stopDispatch is called. enqueue and stopDispatch notify on the queue's monitor so that a waiting
 * dispatchLoop wakes up.
 */
package app.database;

import com.qq.qcloud.utils.LogUtils;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class SyncDispatcher<T> implements Runnable {

    public SyncTask task;
    public SyncTask.SyncListener listener;
    public long uin;
    public LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();
    public volatile boolean stopped;

    public SyncDispatcher(SyncTask task, long uin) {
        this.task = task;
        this.uin = uin;
    }

    public synchronized void enqueue(List<T> items) {
        if (queue == null) return;
        for (T item : items) {
            // Duplicates are skipped by equals, both within the list and against items still
            // waiting.
            if (!queue.contains(item)) queue.add(item);
        }
        if (queue != null) {
            synchronized (queue) {
                queue.notifyAll();
            }
        }
    }

    public synchronized void stopDispatch() {
        if (queue == null) return;
        stopped = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public final void dispatchLoop() {
        if (queue == null) return;
        // An empty queue blocks on its monitor. After waking, the loop goes back to check the
        // queue unless stopped is set. The stopped check before poll ends the loop even when items
        // remain.
        while (true) {
            if (queue.isEmpty()) {
                synchronized (queue) {
                    try {
                        if (queue.isEmpty()) queue.wait();
                    } catch (InterruptedException e) {
                        LogUtils
                                .logErrorThrowable("SyncDispatcher", e.getMessage(),
                                        e);
                    }
                }
                // woken up without a stop request: check the queue again
                if (!stopped)
                    continue;
            }
            if (stopped) return;

            T item = queue.poll();
            task.syncItem(uin, item);
            // onDone runs each time the queue is seen empty right after an item is handed off, so
            // it can fire more than once.
            if (listener != null && queue.isEmpty()) listener.onDone();
        }
    }

    public void setListener(SyncTask.SyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        dispatchLoop();
    }

}
