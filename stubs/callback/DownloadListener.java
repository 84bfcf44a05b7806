// Stand-in for the upgrade SDK's download listener: told the progress and the end of an update package download.
package callback;

public interface DownloadListener {
    void onDownloadFinish(String filePath);

    void onDownloadProgress(float progress);

    void onDownloadFail(Exception e);
}
