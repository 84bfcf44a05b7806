/*
 * Holds at most one active load per target, remembered by its serial and its loader. Whenever a
 * new load replaces it, or cancelLoading clears it, the previous load is cancelled on that loader.
 * An incoming load equal to the current one may be refused by its ReloadPolicy. Target's dispatch
 * methods act only while isLoading matches the serial, so results from replaced loads are ignored.
 */
package corona.graffito.load;

import corona.graffito.util.Objects;

/**
 * Load target which only accepts one load.
 */
public abstract class SingleTarget<R> extends Target<R> {
    /**
     * A serial of 0 means no current load, which isLoading and setLoad both rely on.
     */
    private Load<? extends R> currLoad = null;
    private volatile long serial = 0;
    private volatile Loader loader = null;

    private boolean setLoad(Load<? extends R> load) {
        // If the new load equals the current one and its policy refuses, for example
        // ReloadPolicy.CANCEL, the current load keeps running and the caller cancels the new one.
        if (Objects.equals(currLoad, load) && load != null) {
            ReloadPolicy reloadPolicy = load.getReloadPolicy();
            if (reloadPolicy != null && !reloadPolicy.proceedReload(currLoad, load)) {
                return false;
            }
        }

        // The old serial and loader are read under the lock, and the cancel runs after the lock is
        // released.
        final long oldSerial;
        final Loader oldLoader;

        synchronized (this) {
            oldSerial = serial;
            oldLoader = loader;

            currLoad = load;
            serial = currLoad == null ? 0L : currLoad.getSerial();
            loader = currLoad == null ? null : currLoad.getLoader();
        }

        if (oldLoader != null && oldSerial != 0L) {
            oldLoader.cancel(oldSerial);
        }

        return true;
    }

    public void cancelLoading() {
        setLoad(null);
    }

    @Override
    public boolean isLoading(Load<? extends R> load) {
        return load != null && serial == load.getSerial();
    }

    @Override
    public boolean onLoadStarted(Load<? extends R> load) {
        return setLoad(load);
    }

    @Override
    public synchronized void onLoadStop(Load<? extends R> load) {
        // A stop from a replaced load is ignored; a null load clears the state unconditionally.
        if (load != null && load.getSerial() != serial) {
            return;
        }
        currLoad = null;
        serial = 0;
        loader = null;
    }
}
