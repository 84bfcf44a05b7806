package sdk;

import android.content.Context;

import device.DeviceInfoProvider;

/**
 * Entry of the log and report SDK the Application starts: it keeps who the app is (channel,
 * version, build id), who the user is, whether the user accepted the privacy terms, and the
 * config. There is no report server behind it, so nothing is sent.
 */
public class H5PayUtils {
    private static volatile Context appContext;
    private static volatile DeviceInfoProvider deviceInfoProvider;
    private static volatile String channel;
    private static volatile String appVersion;
    private static volatile String buildId;
    private static volatile String userId;
    private static volatile boolean privacyAccepted;
    private static volatile H5Config config;

    /**
     * @param deviceInfoProvider where device facts are read from
     * @param listener           optional result listener; may be null
     */
    public static void init(Context context, DeviceInfoProvider deviceInfoProvider, Object listener,
            String channel, String appVersion, String buildId) {
        H5PayUtils.appContext = context.getApplicationContext();
        H5PayUtils.deviceInfoProvider = deviceInfoProvider;
        H5PayUtils.channel = channel;
        H5PayUtils.appVersion = appVersion;
        H5PayUtils.buildId = buildId;
    }

    public static void setUserId(String userId) {
        H5PayUtils.userId = userId;
    }

    public static void setPrivacyAccepted(boolean accepted) {
        privacyAccepted = accepted;
    }

    public static void setConfig(H5Config newConfig) {
        config = newConfig;
    }
}
