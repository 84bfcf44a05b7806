/*
 * Receives WeChat payment callbacks. The IWXAPI built in onCreate handles each launch or new
 * intent, and requests are ignored. Every response, null included, is logged and posted to the app
 * event tracker under key 12 before the activity closes without animation.
 */
package com.qq.qcloud.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share2.WxResultWrapper;

public class WXPayEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {

    public IWXAPI api;

    /**
     * No timeout is scheduled here, so closing this screen depends on onResp being called.
     */
    public void finishWithResult(BaseResp rsp) {
        getApp().getEventTracker().put(12, new WxResultWrapper(rsp));
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisableShowLock(true);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logInfo("WXPayEntryActivity", "new intent");
        // Updating the stored intent before handling keeps getIntent consistent with the intent
        // being processed.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp rsp) {
        if (rsp != null) {
            LogUtils.logInfo("WXPayEntryActivity", String.format("weixin respond type:%d error code:%d %s, transaction:%s", rsp.getType(), rsp.errCode, rsp.errStr, rsp.transaction));
        } else {
            LogUtils.logWarn("WXPayEntryActivity", "rsp is null!");
        }
        finishWithResult(rsp);
    }
}
