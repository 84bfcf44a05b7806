// Stand-in for the ad SDK's debug switches: this build is never an ad debug build, so there is no debug server.
package com.qq.e.comm.plugin.device;

public class DebugUtil {
    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isDebuggable() {
        return false;
    }

    public static String getDebugIpAddress() {
        return null;
    }

    public static String getDebugServer() {
        return null;
    }
}
