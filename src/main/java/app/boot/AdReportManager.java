package app.boot;

import transfer.DownloadCmdChannel;

/**
 * The weak download callback (WeakTransferListener) under the name this package's callers import.
 */
public class AdReportManager<T extends DownloadCmdChannel.DownloadCallback> extends WeakTransferListener<T> {

    public AdReportManager(T listener) {
        super(listener);
    }
}
