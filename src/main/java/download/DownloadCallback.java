package download;

/**
 * Hears the steps of one resource download: connecting, progress, and how it ended.
 */
public interface DownloadCallback {
    void onConnecting();

    void onConnected(long length, boolean isNewDownload);

    void onProgress(long downloadSize, long fileSize, int speed);

    void onFailed(DownloadError error);

    void onCanceled();

    void onCompleted();

    void onPaused();

    void onStarted();
}
