// Stand-in for the fusion ad SDK's resource downloader: the app shows no ads, so no ad resource is fetched and every download is answered as failed.
package download;

public class ResourceDownloader {
    public static final int ERROR_NOT_DOWNLOADED = -1;

    public static void download(String url, DownloadCallback callback) {
        if (callback != null) {
            callback.onFailed(new DownloadError(ERROR_NOT_DOWNLOADED, "ad resources are not downloaded"));
        }
    }
}
