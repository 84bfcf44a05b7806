/*
 * Runs one task; the returned boolean selects success or failure.
 */
package task.dispatch;

public interface TaskExecutor<T> {
	boolean execute(T task);
}
