/*
 * Receives each task's result and a notice when the queue drains.
 */
package task.dispatch;

public interface TaskCallback<T> {
	void onSuccess(T task);
	void onFailure(T task);
	void onIdle();
}
