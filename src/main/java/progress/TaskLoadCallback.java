package progress;

/**
 * Told, on the loading thread, once a ProgressTracker has read the running tasks.
 */
public interface TaskLoadCallback {
    void onLoaded();
}
