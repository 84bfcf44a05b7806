package datachange;

import app.datachange.DataObserverRegistry;

/**
 * Where the lists register to hear of changes of the synced data.
 */
public interface DataSync extends DataObserverRegistry {
}
