// Stand-in for the dynamic ad engine's settings: names this stand-in's version.
package com.tencent.ams.dsdk.utility;

public class DKCoreSetting {
    private static final String SDK_VERSION = "0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
