/*
 * A Runnable loop takes tasks one at a time from a blocking queue, runs each through the
 * TaskExecutor, and reports success or failure, then idle once the queue is empty. While ready is
 * false it waits in awaitReady until setReady wakes it. stopped is checked before waiting, after
 * waiting and after taking, so stop takes effect only at those points.
 */
package task.dispatch;

import com.qq.qcloud.utils.LogUtils;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务分发器，ready为true时工作线程依次从队列取出任务执行，否则处于等待中
 *
 */
public class TaskDispatcher<T> implements Runnable {

	public volatile boolean stopped;
	/**
	 * Starts true, so the worker takes tasks immediately.
	 */
	public boolean ready = true;

	public TaskExecutor executor;
	public TaskCallback callback;
	public LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();

	public TaskDispatcher(TaskExecutor executor) {
		this.executor = executor;
	}

    /**
     * 线程安全是由{@link LinkedBlockingQueue}保证的。
     * @param task 要提交执行的任务
     */
	public void enqueue(T task) {
        // A task equal to one still queued is skipped; one already taken may be queued again.
        if (!queue.contains(task)) {
			try {
				queue.put(task);
			} catch (InterruptedException e) {
                LogUtils.logWarn("TaskDispatcher", e.toString());
			}
		}
	}

    /**
     * 线程安全是由{@link LinkedBlockingQueue}保证的。
     * @param tasks 待提交的一批任务
     */
	public void enqueueAll(List<T> tasks) {
        for (T task : tasks) {
            // Nulls are skipped because LinkedBlockingQueue rejects them.
            if (task != null && !queue.contains(task)) {
                try {
                    queue.put(task);
                } catch (InterruptedException e) {
                    LogUtils.logWarn("TaskDispatcher", e.toString());
                }
            }
        }
	}

    public synchronized void stop() {
        // Seen only at the loop's checkpoints; a thread blocked in take() or wait() leaves only
        // when interrupted.
        stopped = true;
	}

    @SuppressWarnings("unchecked")
	public final void processQueue() {
        if (queue != null) {
            //noinspection InfiniteLoopStatement
            while (true) {
                if (stopped) {
                    return;
                }

                // Returns false when interrupted (stopped is then set) or when woken with ready
                // still false; continue rechecks stopped and waits again.
                if (!awaitReady()) {
					continue;
                }

                if (stopped) {
                    return;
                }

				T task;
				try {
					 task = queue.take();
				} catch (InterruptedException e) {
                    LogUtils.logWarn("TaskDispatcher", e.toString());
                    LogUtils.logDebug("TaskDispatcher", "quit work thread");
                    return;
				}
                if (stopped) {
                    return;
                }

				boolean success = executor.execute(task);

                TaskCallback cb = callback;
                if (cb != null) {
                    if (success) {
                        cb.onSuccess(task);
                    } else {
                        cb.onFailure(task);
                    }
                }

                // Idle is reported after every task that leaves the queue empty.
                if (callback != null && queue.isEmpty()) {
                    callback.onIdle();
                }
            }
        }
	}

    public int pendingCount() {
		return queue.size();
	}

	public synchronized boolean awaitReady() {
		if (!ready) {
			try {
				// Waits for setReady's notifyAll; the current ready value is returned either way.
				wait();
			} catch (InterruptedException e) {
                LogUtils.logWarn("TaskDispatcher", e.toString());
                stopped = true;
                LogUtils.logDebug("TaskDispatcher", "cancel work thread from isCondition");
                return false;
			}
		}

		return ready;
	}

    /**
     * 设置ready标志并唤醒等待中的工作线程。
     * @param ready 工作线程是否可以继续读取队列中的任务。
     */
	public synchronized void setReady(boolean ready) {
        this.ready = ready;
		notifyAll();
	}

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
    public void run() {
		processQueue();
	}
}
