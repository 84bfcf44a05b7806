/*
 * Supplies local note sync items to upload, skipping the given row ids.
 */
package note.sync;

import note.sync2.NoteSyncItem;

import java.util.List;
import java.util.Set;

public interface L2CSyncableProvider {
    List<NoteSyncItem> getL2CSyncables(int maxTaskSize, Set<Long> exceptIds);
}
