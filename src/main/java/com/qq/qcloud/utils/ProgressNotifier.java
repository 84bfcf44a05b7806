/*
 * Publishes task progress through the global event dispatcher in two ways. reportProgress posts a
 * percentage event at once, while scheduleProgress queues the task itself on a handler bound to
 * the given looper, or the main looper when none is given. That handler delivers the queued task
 * 250 ms later, and only one message per task id waits at a time.
 */
package com.qq.qcloud.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import event.EventDispatcher;

public class ProgressNotifier {
	public static class ProgressHandler extends WeakHandler<ProgressNotifier> {

		public ProgressHandler(ProgressNotifier owner, Looper looper) {
			super(owner, looper);
		}

		@Override
		public void handleMessage(ProgressNotifier owner, Message msg) {
			int progress = msg.what;
			// Delivers the message's object, which scheduleProgress sets to the task, not a
			// ProgressEvent.
			EventDispatcher.getInstance().deliver(msg.obj);
		}
	}
	
	public static class ProgressEvent {
		public ProgressEvent(long taskId, int progress) {
			this.taskId = taskId;
			this.progress = progress;
		}
		public long taskId;
		public int progress;
	}

	public ProgressHandler handler;

	public ProgressNotifier(Looper handlerLooper) {
		Looper looper = handlerLooper != null ? handlerLooper : Looper
				.getMainLooper();
		handler = new ProgressHandler(this, looper);
	}
	// 进度事件
	public void reportProgress(long id, long current, long total) {
		if (total <= 0) {
			return;
		}
		// Computed in double and truncated: 512 of 1024 gives 50; a total of zero or less was
		// rejected above.
		int percent = (int) ((current * 1.0 / total) * 100);
		EventDispatcher.getInstance().post(new ProgressEvent(id,percent));
	}

	public void scheduleProgress(ProgressItem.Task task) {
        // one pending message per task id
        int progress = (int) task.id;
        // While a message for this id is pending, further calls are dropped, so each id is
        // delivered at most once per 250 ms.
        if (!handler.hasMessages(progress)) {
            Message message = handler.obtainMessage(progress, task);
            handler.sendMessageDelayed(message, 250);
        }
	}
}
