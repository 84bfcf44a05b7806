/*
 * Starts a WeChat sign-in through the WeChat open SDK. The constructor creates an API handle bound
 * to the application instance and registers the app id with it. login then checks that WeChat is
 * installed and sends an authorization request for the user-info scope.
 */
package app.share2;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLogin {

    public IWXAPI api;

    public WxLogin() {
        // The third argument is the SDK's signature-check flag, passed as false.
        api = WXAPIFactory.createWXAPI(VelneliaApplication.getInstance(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isWxInstalled() {
        try {
            // Any runtime exception from the SDK is taken to mean WeChat is not available.
            return api.isWXAppInstalled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Returns true only when the request was handed to WeChat; the value does not carry the
     * sign-in outcome.
     */
    public boolean login() {
        if (!isWxInstalled()) {
            LogUtils.logWarn("WxLogin", "Wechat is not installed");
            return false;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 授权回调Scope
        req.state = "none"; // 用于保持请求和回调的状态，授权请求或原样带回

        if (api.sendReq(req)) {
            return true;
        } else {
            LogUtils.logWarn("WxLogin", "send request to Wechat failed");
            return false;
        }

    }

}
