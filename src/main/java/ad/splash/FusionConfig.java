/*
 * Holds the splash module's settings as mutable static fields behind plain static getters and
 * setters, with no validation, so any value including null can be stored. FusionDynamicManager
 * reads the app id, mosaic key and flags when a pre-warm builds an engine, so they need to be set
 * before that call.
 */
package ad.splash;

public final class FusionConfig {
    /**
     * Forwarded to SdkConfig each time a pre-warm builds an engine.
     */
    public static String appId = "";
    public static String posId = "";
    public static String mosaicKey = "";
    public static String traceId = "";
    public static String clickId = "";
    public static String engineVersion = "";
    /**
     * This flag and skipEnabled are copied into FusionSettings only when a pre-warm builds an
     * engine; changes made afterwards are not copied from here.
     */
    public static boolean preloadEnabled = false;
    /**
     * Selects the value "1" or null for the PKIDM entry of the engine's creation data.
     */
    public static boolean debugMode = false;
    public static boolean skipEnabled = false;

    public static String getEngineVersion() {
        return engineVersion;
    }

    public static String getMosaicKey() {
        return mosaicKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getClickId() {
        return clickId;
    }

    public static String getTraceId() {
        return traceId;
    }

    public static String getPosId() {
        return posId;
    }

    public static boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isSkipEnabled() {
        return skipEnabled;
    }

    public static void setEngineVersion(String engineVersion) {
        FusionConfig.engineVersion = engineVersion;
    }

    public static void setMosaicKey(String mosaicKey) {
        FusionConfig.mosaicKey = mosaicKey;
    }

    public static void setAppId(String appId) {
        FusionConfig.appId = appId;
    }

    public static void setPreloadEnabled(boolean preloadEnabled) {
        FusionConfig.preloadEnabled = preloadEnabled;
    }

    public static void setDebugMode(boolean debugMode) {
        FusionConfig.debugMode = debugMode;
    }

    public static void setSkipEnabled(boolean skipEnabled) {
        FusionConfig.skipEnabled = skipEnabled;
    }

    public static void setTraceId(String traceId) {
        FusionConfig.traceId = traceId;
    }

    public static void setPosId(String posId) {
        FusionConfig.posId = posId;
    }
}
