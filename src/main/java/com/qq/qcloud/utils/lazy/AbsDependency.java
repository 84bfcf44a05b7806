/*
 * Base for lazily started dependencies: initialize() checks canInitialize() and then runs
 * doInitialize(), skipping the work when the dependency is already available or already in
 * progress. Subclasses call markInitialized() when done, which makes available() true and clears
 * the in-progress flag.
 */
package com.qq.qcloud.utils.lazy;

import android.util.Log;

public abstract class AbsDependency implements IDependency {
    private volatile boolean mAvailable = false;
    private volatile boolean mIsInitializing;

    @Override
    public final boolean available() {
        return mAvailable;
    }

    public final void markInitialized() {
        mAvailable = true;
        mIsInitializing = false;
    }

    @Override
    public synchronized void initialize() {
        Log.v("lazyinit", "initialize: "  + getClass().getSimpleName());
        if (mAvailable) {
            return;
        }
        if (mIsInitializing) {
            return;
        }

        mIsInitializing = true;
        // The in-progress flag is cleared before throwing, so a later call can retry once
        // canInitialize() holds, for example after a context is set.
        if (!canInitialize()){
            mIsInitializing = false;
            throw new IllegalStateException();
        }
        doInitialize();
    }

    public abstract boolean canInitialize();
    public abstract void doInitialize();
}
