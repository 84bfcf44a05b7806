package com.qq.qcloud.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app with the chat app's SDK once at start-up, so that later shares and sign-ins
 * can reach the chat app.
 */
public class AppRegister {
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static boolean register(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        return api.registerApp(APP_ID);
    }
}
