package background;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import transfer.TransferTask;

/**
 * Runs transfer tasks one at a time on a background thread. A task leaves the queue when it has
 * run or is cancelled, and its listener is then told through onTaskReleased.
 */
public final class BackgroundTaskManager {

    private static final BackgroundTaskManager INSTANCE = new BackgroundTaskManager();

    public static BackgroundTaskManager getInstance() {
        return INSTANCE;
    }

    private final LinkedList<TransferTask> queue = new LinkedList<TransferTask>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private BackgroundTaskManager() {
    }

    /**
     * @param atFront true to run the task before those already waiting
     */
    public void addTask(TransferTask task, boolean atFront) {
        if (task == null) {
            return;
        }
        synchronized (queue) {
            if (atFront) {
                queue.addFirst(task);
            } else {
                queue.addLast(task);
            }
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                TransferTask next;
                synchronized (queue) {
                    next = queue.poll();
                }
                if (next == null) {
                    return;
                }
                next.run();
                release(next);
            }
        });
    }

    public void cancelTask(TransferTask task) {
        if (task == null) {
            return;
        }
        task.cancel();
        boolean waiting;
        synchronized (queue) {
            waiting = queue.remove(task);
        }
        // a running task is released once its run returns
        if (waiting) {
            release(task);
        }
    }

    private void release(TransferTask task) {
        if (task.listener != null) {
            task.listener.onTaskReleased(task);
        }
    }
}
