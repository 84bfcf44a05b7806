/*
 * Turns the completion of a config fetch into exactly one FetchCallback.onFetched call that
 * carries the stored requestType. The checks run in order and stop at the first failure, so the
 * reported code reflects the earliest fault. Only a fully parsed response reaches applyConfig,
 * which stores the guid and the given config before the callback reports success with that guid.
 */
package talvarix.internal;

import java.util.ArrayList;

public final class ConfigFetchListener implements SdkCore.CompletionCallback {
    public final ConfigSyncManager syncManager;
    public final ConfigSyncManager.FetchCallback callback;
    public final CloudConfig config;
    public final int requestType;

    public ConfigFetchListener(final ConfigSyncManager configSyncManager,
                               final ConfigSyncManager.FetchCallback fetchCallback, final int requestType, final CloudConfig config) {
        this.syncManager = configSyncManager;
        this.callback = fetchCallback;
        this.requestType = requestType;
        this.config = config;
    }

    @Override
    public final void onComplete(final int errorCode, final ArrayList<ConfigResponseItem> list) {
        // A transport error code is passed through unchanged.
        if (errorCode != 0) {
            this.callback.onFetched(this.requestType, errorCode, null);
            return;
        }
        if (list == null) {
            this.callback.onFetched(this.requestType, -21002600, null);
            return;
        }
        if (list.size() <= 0) {
            this.callback.onFetched(this.requestType, -21002600, null);
            return;
        }
        // Only the first item is read, and any further items are ignored.
        final ConfigResponseItem configResponseItem = list.get(0);
        if (configResponseItem == null) {
            this.callback.onFetched(this.requestType, -21002600, null);
            return;
        }
        // A non-zero item retCode is forwarded as is, while a non-zero dataRetCode is replaced by
        // a fixed code.
        if (configResponseItem.retCode != 0) {
            this.callback.onFetched(this.requestType, configResponseItem.retCode, null);
            return;
        }
        if (configResponseItem.dataRetCode != 0) {
            this.callback.onFetched(this.requestType, -21300000, null);
            return;
        }
        final byte[] data = configResponseItem.data;
        if (data == null) {
            this.callback.onFetched(this.requestType, -21000005, null);
            return;
        }
        final ProtoMessage message;
        // A thrown parse error and a null parse result both map to the same code.
        try {
            message = ConfigCodec.parseFromWithInit(data,
                    new ConfigResponse(), false);
        } catch (Exception ex) {
            this.callback.onFetched(this.requestType, -21000700, null);
            return;
        }
        if (message == null) {
            this.callback.onFetched(this.requestType, -21000700, null);
            return;
        }
        final ConfigResponse configResponse = (ConfigResponse) message;
        // The manager is updated before the callback runs, so a callback that reads the manager
        // already sees the new id.
        ConfigSyncManager.applyConfig(this.syncManager, configResponse.guid, this.config);
        this.callback.onFetched(this.requestType, 0, configResponse.guid);
    }
}
