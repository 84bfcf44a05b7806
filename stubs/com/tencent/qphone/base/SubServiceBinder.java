// Stand-in for the QQ mobile service framework (MSF): the binder a sub-service hands to the framework.
package com.tencent.qphone.base;

import com.tencent.qphone.base.remote.IBaseService;

public class SubServiceBinder extends IBaseService.Stub {
    final SubServiceApi service;

    public SubServiceBinder(SubServiceApi service) {
        this.service = service;
    }
}
