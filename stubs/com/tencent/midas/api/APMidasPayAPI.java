// Stand-in for the billing SDK: there is no billing service, so every payment answers unpaid and web pages are not hooked.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

public class APMidasPayAPI {

    public static void init(Context context, APMidasMonthRequest request) {
    }

    public static void setLogEnable(boolean enable) {
    }

    public static void setEnv(String env) {
    }

    /** Answers on the main thread, as a finished payment would: not paid. */
    public static void launchPay(Activity activity, APMidasMonthRequest request, final IAPMidasPayCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            APMidasResponse response = new APMidasResponse();
            response.resultCode = APMidasResponse.PAYRESULT_ERROR;
            response.payState = APMidasResponse.PAYSTATE_UNPAID;
            response.provideState = APMidasResponse.PAYSTATE_UNPAID;
            response.resultMsg = "billing service not available";
            callback.MidasPayCallBack(response);
        });
    }

    public static void h5PayInitX5(Activity activity, WebView view) {
    }

    /** 0 would mean the billing SDK took the alert; it never does. */
    public static int h5PayHookX5(Activity activity, WebView view, String url, String message, JsResult result) {
        return -1;
    }

    public static void H5Release() {
    }
}
