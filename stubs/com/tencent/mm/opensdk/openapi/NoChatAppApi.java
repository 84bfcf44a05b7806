// Stand-in for the chat app's open SDK: the api when no chat app can be reached; it sends nothing and says so.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

class NoChatAppApi implements com.tencent.mm.sdk.openapi.IWXAPI {
    private static final String TAG = "WXAPI";
    private final String appId;

    NoChatAppApi(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        Log.i(TAG, "register " + appId + ": the chat app is not installed");
        return false;
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }

    @Override
    public int getWXAppSupportAPI() {
        return 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Log.i(TAG, "not sent, the chat app is not installed: " + (req == null ? null : req.transaction));
        return false;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        Log.i(TAG, "not sent, the chat app is not installed: " + (resp == null ? null : resp.transaction));
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Only the chat app starts the entry screens with its messages; with none installed there
        // is nothing in the intent to hand on.
        return false;
    }
}
