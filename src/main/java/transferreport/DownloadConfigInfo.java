package transferreport;

/**
 * Told about each finished transfer, so the app can report it.
 */
public interface DownloadConfigInfo {
    void reportTransfer(boolean isDownload, boolean isThumb, TransferResult result);
}
