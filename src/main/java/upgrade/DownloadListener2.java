/*
 * Implemented by whoever calls AutoDownloadSettings.setListener, which forwards the package
 * download's step events here.
 */
package upgrade;

/**
 * 新版本安装包的下载过程
 */
public interface DownloadListener2 {
    void onDownloadStart(String path, long current, long total);

    void onDownloadProgress(long current, long total);

    void onDownloadFinish();

    void onDownloadCancel();

    void onDownloadError(int errno);
}
