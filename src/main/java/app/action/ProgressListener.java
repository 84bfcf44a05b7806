/*
 * Listener with a start signal and long-valued progress updates.
 */
package app.action;

public interface ProgressListener {
    void onStart();
    void onProgress(long progress);
}
