/*
 * Receives a single response for each finished download task, not one per request.
 */
package app.download;

public interface ResultListener {
    public void onResult(DownloadResponse response);
}
