package com.qq.qcloud.ps.core;

import com.qq.qcloud.helper.StorageChangeListener;

/**
 * The photo stream runs only while the shared storage is mounted: it starts when the storage comes
 * and stops when it goes.
 */
class StorageChangeListenerImpl implements StorageChangeListener {

    private final PSService service;

    StorageChangeListenerImpl(PSService service) {
        this.service = service;
    }

    @Override
    public void onStorageStateChanged(boolean mounted) {
        if (mounted) {
            if (service.appContext.isLogin()) {
                service.initPush();
            }
        } else if (service.initialized) {
            service.stopPs();
        }
    }
}
