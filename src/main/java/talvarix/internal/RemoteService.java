/*
 * Interface for IPC requests by method id, service lookup, and callback registration per service
 * id.
 */
package talvarix.internal;

import android.os.Bundle;

public interface RemoteService {
    void sendRequest(int methodId, int arg1, Bundle data, Bundle extras);
    ResultHandler getService(int serviceId);
    void registerCallback(int serviceId, IpcCallbackHolder<ResultHandler> callback);
}
