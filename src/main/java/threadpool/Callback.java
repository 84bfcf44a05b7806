/*
 * Empty generic type that the submit methods accept alongside a task.
 */
package threadpool;

public interface Callback<T> {
}
