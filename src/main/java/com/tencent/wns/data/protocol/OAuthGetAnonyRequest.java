package com.tencent.wns.data.protocol;

import android.content.Intent;

import account.AccountManager;

/**
 * The anonymous login: exchanges the uid the account holds for an anonymous id and a B2 ticket,
 * as GetAnonymousUidRequest does; a failure goes to the callback too.
 */
public class OAuthGetAnonyRequest extends GetAnonymousUidRequest {
    public final Intent extraData;

    public OAuthGetAnonyRequest(long uin, Intent extraData) {
        super(uin, AccountManager.getUidBytes(uin));
        this.extraData = extraData;
    }

    @Override
    public void onRequestFailed(int errCode, String errMsg) {
        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg, null);
        }
    }
}
