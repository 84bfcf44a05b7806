package com.qq.qcloud.ps.core;

import com.qq.qcloud.helper.MediaStorageListener;

/**
 * A change of network refreshes the photo stream.
 */
class MediaStorageListenerImpl implements MediaStorageListener {

    private final PSService service;

    MediaStorageListenerImpl(PSService service) {
        this.service = service;
    }

    @Override
    public void onNetworkChanged(int networkType) {
        service.refreshPS();
    }
}
