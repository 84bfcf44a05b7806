/*
 * Synchronous dependency that runs AppInitializer.initServices() and then marks itself available;
 * canInitialize() is always true.
 */
package com.qq.qcloud.utils.lazy.lite;

import app.boot.AppInitializer;

import android.util.Log;

import com.qq.qcloud.utils.lazy.SyncDependency;

public class VelneliaLiteDep extends SyncDependency {

    public static final String TAG = "VelneliaLiteDep";

    @Override
    public boolean canInitialize() {
        return true;
    }

    @Override
    public void doInitialize() {
        AppInitializer.initServices();
        // This comes after initServices, so an exception there leaves the dependency unavailable.
        markInitialized();
        Log.v("lazyinit", "initialize success");
    }
}
