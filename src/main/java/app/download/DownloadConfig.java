/*
 * Supplies the identity and version values that configure the download library.
 */
package app.download;

public interface DownloadConfig {
    int getPlatformId();

    String getAppId();

    String getAppVersion();

    long getUin();

    String getGuid();
}
