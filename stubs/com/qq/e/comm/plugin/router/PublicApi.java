// Stand-in for the ad SDK's module interfaces reached through PublicApiHelper.
package com.qq.e.comm.plugin.router;

import android.content.Context;

import com.qq.e.comm.plugin.webview.inner.IInnerWebView;

import org.json.JSONObject;

public interface PublicApi {
    /** Builds the SDK's inner web views. */
    interface WebViewApi extends PublicApi {
        IInnerWebView buildInnerWebView(Context context, JSONObject adInfo);
    }

    /** The SDK's app downloads. */
    interface DownloadManagerApi extends PublicApi {
        com.qq.e.comm.plugin.base.ad.model.DownloadTask getTask(String packageName);
    }

    /** The device id the ad SDK reports. */
    interface DeviceInfoApi extends PublicApi {
        String getDeviceId();
    }
}
