/*
 * Receives callbacks from the WeChat OpenSDK. onCreate and onNewIntent pass the launching intent
 * to the shared IWXAPI, which calls back onReq for requests from WeChat and onResp for results of
 * earlier auth or share calls. Requests either forward into the root activity or close this
 * screen. Auth results go out as a login broadcast, and share results become toasts. Most paths
 * end in finishWithResult, which posts the response to the app event tracker under key 12 and
 * cancels the two-second timeout that otherwise closes the activity.
 */
package com.qq.qcloud.wxapi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.provider.ServiceBinder;
import app.provider.UserActivityTracker;

import app.share2.WxResultWrapper;

import share.WxShareHelper;

import jaldara.JaldaRaHelper;

/**
 * 微信第三方交互控制器
 */
public class WXEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {

    /**
     * Handler what-code of the self-close timeout; onCreate posts it 2000 ms ahead and
     * finishWithResult removes it.
     */
    public int timeoutWhat = 1000;

    public IWXAPI api;

    /**
     * Forwards a shown message to the root activity as an ACTION_VIEW intent whose data URI is
     * parsed from messageExt and whose extras carry the whole request as written by toBundle. With
     * a null message or empty messageExt it returns without finishing, so the timeout does the
     * closing.
     */
    public final void openMessageFromWx(ShowMessageFromWX.Req req) {
        WXMediaMessage wxMsg = req.message;
        if (null == wxMsg || TextUtils.isEmpty(wxMsg.messageExt)) {
            return;
        }
        Intent intent = new Intent(this, VelneliaRootActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        intent.putExtras(bundle);
        intent.setData(Uri.parse(req.message.messageExt));
        startActivity(intent);
        finishWithResult(null);
    }

    /**
     * Posts the response, or null, under event tracker key 12 before finishing; removing the
     * timeout here keeps handleMsg from finishing a second time up to 2000 ms later.
     */
    public void finishWithResult(BaseResp result) {
        getApp().getEventTracker().put(12, new WxResultWrapper(result));
        getHandler().removeMessages(timeoutWhat);
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Stores this activity's launch extras under event tracker key 5, where the picker later reads
     * its share bundle, then opens the root activity with key_target_activity set to 4.
     */
    public final void openTargetPage() {
        Intent intent = new Intent(this, VelneliaRootActivity.class);
        VelneliaApplication.getInstance().getEventTracker().put(5, getIntent().getExtras());
        intent.putExtra("key_target_activity", 4);
        startActivity(intent);
        finishWithResult(null);
        // Runs after finishWithResult, so this push-up animation replaces the zero animation set
        // there.
        overridePendingTransition(R.anim.push_up, 0);
    }

    @Override
    public void handleMsg(Message msg) {
        // Fires when no path has called finishWithResult within 2000 ms of onCreate.
        if (msg.what == timeoutWhat) {
            LogUtils.logWarn("WXEntryActivity", "finish activity when timeout");
            finishWithResult(null);
        }
        super.handleMsg(msg);
    }

    /**
     * Turns a SendAuth result into a login-finished broadcast limited to this app's package:
     * success carries the code and openId, user cancel or denied auth flags a cancel, and any
     * other error code just reports failure.
     */
    public final void handleAuthResp(BaseResp resp) {
        Intent intent = new Intent(LoginActivity.LoginKeys.loginFinishedAction);
        intent.setPackage("com.qq.qcloud");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                String code = sendAuthResp.code;
                String openId = sendAuthResp.openId;
                // Only whether the code is empty is logged, not its value.
                LogUtils.logInfo("WXEntryActivity", "code:" + (TextUtils.isEmpty(code) ? "empty" : "***"));
                LogUtils.logInfo("WXEntryActivity", "openId:" + sendAuthResp.openId);

                intent.putExtra(LoginActivity.LoginKeys.loginSucceedAction, true);
                intent.putExtra(LoginActivity.LoginKeys.loginCodeKey, code);
                intent.putExtra(LoginActivity.LoginKeys.loginOpenIdKey, openId);
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                LogUtils.logWarn("WXEntryActivity", "cancel wx auth");
                intent.putExtra(LoginActivity.LoginKeys.loginSucceedAction, false);
                intent.putExtra(LoginActivity.LoginKeys.cancelLoginAction, true);
                break;
            }
            default: {
                intent.putExtra(LoginActivity.LoginKeys.loginSucceedAction, false);
                String message = "fail to auth with wechat, errorCode:" + resp.errCode + " errorMsg:" + resp.errStr;
                LogUtils.logWarn("WXEntryActivity", message);
            }
        }
        ServiceBinder.sendBroadcast(this, intent);
        WXEntryActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked unless the device runs API 26 and the target SDK is 28 or higher.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getTargetSdkVersion() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setDisableShowLock(true);
        api = WxShareHelper.getWxApi();
        try {
            api.handleIntent(getIntent(), WXEntryActivity.this);
            // The timeout is scheduled after handleIntent, so a throw from handleIntent skips it
            // and leaves the activity open.
            getHandler().sendEmptyMessageDelayed(timeoutWhat, 2000);
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("WXEntryActivity", e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logInfo("WXEntryActivity", "new intent");
        // setIntent keeps getIntent in step with the newest intent, which openTargetPage reads for
        // its extras; no new timeout is posted here.
        setIntent(intent);
        try {
            api.handleIntent(intent, WXEntryActivity.this);
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("WXEntryActivity", e.getLocalizedMessage(), e);
        }
    }

    /**
     * 微信向本应用发起请求时触发
     *
     * @param req 请求信息
     */
    @Override
    public void onReq(BaseReq req) {
        // A null request is reported to the login flow as a cancelled login before closing.
        if (req == null) {
            Intent intent = new Intent(LoginActivity.LoginKeys.loginFinishedAction);
            intent.setPackage("com.qq.qcloud");
            intent.putExtra(LoginActivity.LoginKeys.loginSucceedAction, false);
            intent.putExtra(LoginActivity.LoginKeys.cancelLoginAction, true);
            ServiceBinder.sendBroadcast(this, intent);
            finishWithResult(null);
            return;
        }
        LogUtils.logInfo("WXEntryActivity", "weixin request type:" + req.getType() + " transaction:" + req.transaction);
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // 微信来源
                if (req instanceof ShowMessageFromWX.Req) {
                    openMessageFromWx((ShowMessageFromWX.Req) req);
                }
                break;
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                // 跳转
                openTargetPage();
                break;
            default: {
                finishWithResult(null);
                break;
            }
        }
    }

    /**
     * 第三方应用触发微信来源的回调
     *
     * @param resp 回调数据
     */
    @Override
    public void onResp(BaseResp resp) {
        if (null == resp) {
            finishWithResult(null);
            return;
        }
        if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            handleAuthResp(resp);
        } else {
            LogUtils.logInfo("WXEntryActivity", String.format("weixin respond type:%d error code:%d %s, transaction:%s", resp.getType(), resp.errCode, resp.errStr, resp.transaction));
            // Share results: success shows a toast, a user cancel only clears the pending reward,
            // and every other error code clears it and shows a failure toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    ToastUtils.showResToastContextType(getApp(), R.string.share_to_weixin_result_succ, TopToast.Type.SUCCEED);
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    JaldaRaHelper.clearRewardPending();
                    break;
                default:
                    JaldaRaHelper.clearRewardPending();
                    ToastUtils.showResToastContextType(getApp(), R.string.share_to_weixin_result_fail, TopToast.Type.ERROR);
                    break;
            }
        }
        // Every non-null response, auth included, ends here with the response posted under key 12.
        finishWithResult(resp);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
