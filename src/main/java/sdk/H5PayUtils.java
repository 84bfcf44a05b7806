package sdk;

import android.content.Context;
import android.content.SharedPreferences;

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

    public static boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    /**
     * Events are recorded only when the config enables the SDK and the user accepted the privacy
     * terms.
     */
    public static boolean isReportEnabled() {
        H5Config current = config;
        return current != null && current.isEnabled() && privacyAccepted;
    }

    /**
     * Whether the SDK may look at the device (for example installed apps): only once it is
     * initialized and the privacy terms are accepted.
     */
    public static boolean isSupported() {
        return appContext != null && privacyAccepted;
    }

    /**
     * The payment SDK beside the app is a stand-in, so there is no H5 payment to attach to pages.
     */
    public static boolean isH5PayEnabled() {
        return false;
    }

    /**
     * Called when the network changes. Nothing is queued for sending, so there is nothing to flush.
     */
    public static void refresh() {
    }

    // ---- per-module permission choices (detailed permission management) ----

    private static SharedPreferences permissionPrefs() {
        return appContext.getSharedPreferences("h5pay_permission", Context.MODE_PRIVATE);
    }

    /**
     * The user's switch for one module and permission; off until the user allows it.
     */
    public static boolean getPermissionSwitch(String module, String permission) {
        return permissionPrefs().getBoolean("switch_" + module + "_" + permission, false);
    }

    /**
     * Allowing a module turns its permission category back on as well.
     */
    public static void setPermissionSwitch(String module, String permission, boolean on) {
        SharedPreferences.Editor editor = permissionPrefs().edit()
                .putBoolean("switch_" + module + "_" + permission, on);
        if (on) {
            editor.putBoolean("category_" + permission, true);
        }
        editor.apply();
    }

    public static void savePermissionChoice(String module, String permission, boolean allowed) {
        setPermissionSwitch(module, permission, allowed);
    }

    /**
     * A whole permission category (storage, camera, microphone), on unless switched off.
     */
    public static void setPermissionEnabled(String permission, boolean enabled) {
        permissionPrefs().edit().putBoolean("category_" + permission, enabled).apply();
    }

    public static boolean isPermissionEnabled(String module, String permission) {
        return permissionPrefs().getBoolean("category_" + permission, true)
                && getPermissionSwitch(module, permission);
    }

    /**
     * Records the user's last answer to the permission dialog of a module.
     */
    public static void markConfirmed(String module) {
        permissionPrefs().edit().putString("answer_" + module, "confirmed").apply();
    }

    public static void markCanceled(String module) {
        permissionPrefs().edit().putString("answer_" + module, "canceled").apply();
    }
}
