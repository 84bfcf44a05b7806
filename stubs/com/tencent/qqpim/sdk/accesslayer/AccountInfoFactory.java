// Stand-in for the contacts sync SDK's account info factory: the one account info of the process.
package com.tencent.qqpim.sdk.accesslayer;

import com.tencent.qqpim.sdk.accesslayer.interfaces.IAccountInfo;
import com.tencent.qqpim.sdk.apps.account.AccountInfoForOutsideSDKImpl;

public final class AccountInfoFactory {
    private AccountInfoFactory() {
    }

    public static IAccountInfo getAccountInfo() {
        return AccountInfoForOutsideSDKImpl.getInstance();
    }
}
