/*
 * Receives per-request callbacks for progress, for completion with a success flag, and for removal
 * by cancellation.
 */
package app.download;

public interface DownloadListener2 {
    void onProgress(DownloadRequest request, long total, float percent, long speed, long pre_ip_cost, long first_pkg_cost);

    void onFinish(DownloadRequest request, boolean result, DownloadResponse response);

    void onRemoved(DownloadRequest request);
}
