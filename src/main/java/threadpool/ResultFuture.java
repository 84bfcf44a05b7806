/*
 * Empty generic type returned by submit; ExecutionTask implements it, so callers receive the task
 * wrapper itself.
 */
package threadpool;

public interface ResultFuture<T> {

}
