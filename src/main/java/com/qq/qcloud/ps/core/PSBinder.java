package com.qq.qcloud.ps.core;

import android.os.Binder;

/**
 * The binder that screens bound to the photo stream service get: it hands them the service.
 */
public class PSBinder extends Binder {

    private final PSService service;

    PSBinder(PSService service) {
        this.service = service;
    }

    public PSService getService() {
        return service;
    }
}
