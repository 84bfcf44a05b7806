/*
 * Dependency with no work: canInitialize() is always true and doInitialize only marks it
 * available, so initialize() makes it ready at once.
 */
package com.qq.qcloud.utils.lazy.context;

import com.qq.qcloud.utils.lazy.SyncDependency;

public class ApplicationContextDep extends SyncDependency {

    public static final String TAG = "ApplicationContextDep";

    @Override
    public boolean canInitialize() {
        return true;
    }

    @Override
    public void doInitialize() {
        markInitialized();
    }
}
