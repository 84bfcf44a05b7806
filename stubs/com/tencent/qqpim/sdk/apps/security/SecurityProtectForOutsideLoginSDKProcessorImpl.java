// Stand-in for the contacts sync SDK's account protection processor: there is no sync server, so every call fails as a network failure (-100).
package com.tencent.qqpim.sdk.apps.security;

import com.tencent.qqpim.sdk.accesslayer.interfaces.ISecurityProtectForOutsideLoginSDKProcessor;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ESDKPRODUCT;
import com.tencent.qqpim.sdk.object.AccSecurityQueryRespObject;
import com.tencent.qqpim.sdk.object.AccSecurityReq;

public class SecurityProtectForOutsideLoginSDKProcessorImpl implements ISecurityProtectForOutsideLoginSDKProcessor {
    private static final int NETWORK_FAIL = -100;

    public SecurityProtectForOutsideLoginSDKProcessorImpl(ESDKPRODUCT product) {
    }

    @Override
    public AccSecurityQueryRespObject accountSecurityQuery() {
        return null;
    }

    @Override
    public int accountSecurityBind(AccSecurityReq req) {
        return NETWORK_FAIL;
    }

    @Override
    public int verifyCodeReq(String appId) {
        return NETWORK_FAIL;
    }

    @Override
    public int authorization(String vcode) {
        return NETWORK_FAIL;
    }

    @Override
    public int accountSecurityMdfLevel(AccSecurityReq req) {
        return NETWORK_FAIL;
    }

    @Override
    public int accountSecurityUnBind(AccSecurityReq req) {
        return NETWORK_FAIL;
    }

    @Override
    public int requestAuthorizationVerifyCode() {
        return NETWORK_FAIL;
    }
}
