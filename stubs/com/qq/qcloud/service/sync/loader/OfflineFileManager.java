// Stand-in for the QQ offline-file service client: the app has no QQ offline-file service, so no record is made and a load fetches nothing.
package com.qq.qcloud.service.sync.loader;

public class OfflineFileManager {
    private static final OfflineFileManager INSTANCE = new OfflineFileManager();

    public static OfflineFileManager getInstance() {
        return INSTANCE;
    }

    public void initRecord() {
    }

    /** Ends at once: there is nothing to fetch. */
    public void load(String dirKey, boolean force, ListenerHolder<String> listener) {
        if (listener != null) {
            listener.onLoadFinished(dirKey, 0);
        }
    }
}
