// Stand-in for the carrier SDK's plug-in environment: the plug-in SDK version it runs, and whether a plug-in built for a version is supported.
package pelmelix.common.gourd;

public final class GourdEnv {
    public static final int SDK_VERSION = 1;

    private GourdEnv() {
    }

    public static boolean isSupport(int sdkVersion) {
        return sdkVersion <= SDK_VERSION;
    }
}
