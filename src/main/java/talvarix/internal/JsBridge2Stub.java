/*
 * Handles client-side IPC calls for a JsBridge2. It forwards the "data" string of the incoming
 * bundle to the bridge's current callback, reached through the factory's bridge field, and returns
 * 0. When no callback is set, the data is dropped.
 */
package talvarix.internal;

import android.os.Bundle;

public final class JsBridge2Stub implements ResultHandler {
    public final JsBridge2StubFactory factory;

    public JsBridge2Stub(JsBridge2StubFactory jsBridge2StubFactory) {
        this.factory = jsBridge2StubFactory;
    }

    @Override
    public int handle(int cmdId, Bundle data, Bundle extData) {
        ErrorReporter.info("hostjs", "[client] ipcCallSyncImpl");
        if (this.factory.bridge.callback != null) {
            String clientData = data.getString("data");
            ErrorReporter.info("hostjs", "[client] data:" + clientData);
            this.factory.bridge.callback.onData(clientData);
        }
        return 0;
    }
}
