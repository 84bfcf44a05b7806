/*
 * Contract the note and photo synchronizers implement: start a keyed sync, pull, and resync.
 */
package app.data;

import java.util.List;

public interface Synchronizer {
    void start(String key, List<Object> extras, Object token, SyncCallback<String> callback, int loadType);
    void pull(List<Object> extras, Object token, SyncCallback<String> callback);
    void resync(String key, List<Object> extras,Object token, SyncCallback<String> callback);
}
