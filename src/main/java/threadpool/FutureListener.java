package threadpool;

/**
 * Told when a submitted task starts running and when it has ended.
 */
public interface FutureListener<T> {

    void onStart(Future<T> future);

    void onComplete(Future<T> future);
}
