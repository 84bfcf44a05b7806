package downloadkit;

import app.download.DownloadConfig;

/**
 * The app identity values handed to the native downloader, taken from the DownloadConfig set at
 * startup by DownloadController.init.
 */
public class ConfigStore {
    private static volatile DownloadConfig config;

    public static void setConfig(DownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    public static String getAppId() {
        return config.getAppId();
    }

    public static String getAppVersion() {
        return config.getAppVersion();
    }

    public static String getGuid() {
        return config.getGuid();
    }
}
