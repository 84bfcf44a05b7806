/*
 * Lazily creates one process-wide WtloginHelper and hands it a PrivacyListener that answers each
 * device-identity query through DeviceInfo.
 */
package app.login;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DeviceInfo;

import oicq.wlogin_sdk.listener.PrivacyListener;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

public class WtloginHolder {
    /**
     * Null until the first getWtloginHelper call; every later call returns this same instance.
     */
    public static WtloginHelper wtloginHelper;
    public static PrivacyListener privacyListener = new PrivacyListener() {
        @Override
        public String getAndroidID(Context ctx) {
            return DeviceInfo.getAndroidId(ctx);
        }

        @Override
        public String getBssid(Context ctx) {
            return DeviceInfo.getBssid(ctx);
        }

        @Override
        public String getDeviceModel() {
            return DeviceInfo.getDeviceModel();
        }

        @Override
        public String getImsi(Context ctx) {
            return DeviceInfo.getImsi(ctx);
        }

        @Override
        public String getMac(Context ctx) {
            // Uses the application instance instead of ctx and passes a fixed MAC-format string as
            // the second argument.
            return DeviceInfo.getMac(VelneliaApplication.getInstance(), "02:00:00:00:00:00");
        }

        @Override
        public String getSsid(Context ctx) {
            return DeviceInfo.getSsid(ctx);
        }
    };

    /**
     * Only the first caller's ctx is used; after that, ctx is ignored.
     */
    public static WtloginHelper getWtloginHelper(Context ctx) {
        if (wtloginHelper == null) {
            wtloginHelper = new WtloginHelper(ctx, privacyListener);
            wtloginHelper.SetImgType(4);
            // These logging flags are static on util and are set only when the helper is first
            // created.
            util.LOG_LEVEL = 1;
            util.LOGCAT_OUT = true;
        }
        return wtloginHelper;
    }
}
