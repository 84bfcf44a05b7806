// Stand-in for the ad SDK's module router: there is no ad plug-in here, so the web view module builds no web view and the device module reports no device id (no ads).
package com.qq.e.comm.plugin.router;

public final class PublicApiHelper {
    private static final PublicApi.WebViewApi WEB_VIEW_API = (context, adInfo) -> null;
    private static final PublicApi.DeviceInfoApi DEVICE_INFO_API = () -> "";

    private PublicApiHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends PublicApi> T getModuleApi(Class<T> clazz) {
        if (clazz == PublicApi.WebViewApi.class) {
            return (T) WEB_VIEW_API;
        }
        if (clazz == PublicApi.DeviceInfoApi.class) {
            return (T) DEVICE_INFO_API;
        }
        return null;
    }
}
