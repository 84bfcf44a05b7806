/*
 * Adds and removes observers per data key and reports the current version.
 */
package app.datachange;

public interface DataObserverRegistry {

    public void register(DataChangeObserver observer, int oldVersion, DataKey key);

    public void unregister(DataChangeObserver obs);

    public int getVersion();
}
