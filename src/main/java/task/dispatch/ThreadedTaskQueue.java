/*
 * Runs tasks on one background thread, creating a TaskDispatcher and its Thread on the first
 * submit, submitAll or pendingCount; an executor must be set first. It acts as the dispatcher's
 * callback, recording failed tasks in pendings and forwarding each result to its own callback,
 * posted to the handler when one is given or else called on the worker thread. stop shuts the
 * worker down, and the next submit starts a fresh dispatcher with an empty queue.
 */
package task.dispatch;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务队列，在工作线程中执行任务，处理失败的任务会记录到列表中
 */
public class ThreadedTaskQueue<T> implements TaskCallback<T> {

	public TaskDispatcher dispatcher;
	public TaskCallback callback;
	public TaskExecutor executor;
	/**
	 * Failed tasks without duplicates; recreated at each start and cleared at stop.
	 */
	public List<T> pendings;

	public final Handler handler;
	public volatile boolean started;
	public Thread worker;

	public ThreadedTaskQueue(Handler handler) {
		this.handler = handler;
	}

	public void submit(T task) {
        if (!started) {
            startWorker();
        }

		dispatcher.enqueue(task);
	}

    public void submitAll(List<T> tasks) {
        if (!started) {
            startWorker();
        }

        dispatcher.enqueueAll(tasks);
    }

	public int pendingCount() {
        if (!started) {
            startWorker();
        }

		return dispatcher.pendingCount();
	}

	public final synchronized void startWorker() {
		if (executor == null) {
			throw new IllegalArgumentException("no executor set");
		}

		dispatcher = new TaskDispatcher(executor);
		pendings = new ArrayList<T>();

		// Set before the thread starts, so the first result reaches this object.
		dispatcher.setCallback(this);

		worker = new Thread(dispatcher);
		worker.start();

		started = true;
	}

	public synchronized void stop() {
		if (started) {
			dispatcher.stop();
            // Detaching the callback keeps a task finishing during shutdown from being reported.
            dispatcher.setCallback(null);

			pendings.clear();
			callback = null;
			started = false;

			// The interrupt wakes a worker blocked in take() or wait(), so the loop exits.
			worker.interrupt();
			worker = null;
		}
	}

    /**
     * 设置{ready}标志；注意这个方法仅仅是提供了一个控制工作线程的接口，不一定就代表了实际的逻辑状态。
     * @param ready 控制工作线程实际运行状态的标志，当线程从{@link TaskDispatcher#awaitReady()}中取出后会重新判断该标志
     */
	public void setReady(boolean ready) {
		// Before the first start there is no dispatcher and the call is ignored; a new dispatcher
		// starts ready.
		if (dispatcher != null) {
			dispatcher.setReady(ready);
		}
	}

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	public void setExecutor(TaskExecutor executor) {
		this.executor = executor;
	}

	@Override
	public void onSuccess(final T task) {
		// Captured so a later setCallback or stop does not change the target of the posted
		// runnable.
		final TaskCallback cb = callback;
		if (cb != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.onSuccess(task);
					}
				});
			} else {
				cb.onSuccess(task);
			}
		}
	}

	@Override
	public void onFailure(final T task) {
		// Runs on the worker thread; failures are recorded even without a callback.
		if (!pendings.contains(task)) {
			pendings.add(task);
		}

		final TaskCallback cb = callback;
		if (cb != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.onFailure(task);
					}
				});
			} else {
				cb.onFailure(task);
			}
		}
	}

	@Override
	public void onIdle() {
		final TaskCallback cb = callback;
		if (cb != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.onIdle();
					}
				});
			} else {
				cb.onIdle();
			}
		}
	}
}
