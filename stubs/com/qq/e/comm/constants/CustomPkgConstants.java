// Stand-in for the ad SDK's names of the host app's ad components.
package com.qq.e.comm.constants;

public class CustomPkgConstants {
    /** The single-top ad screen's class name. */
    public static String getADActivitySingleTopName() {
        return "com.qq.e.tg.AdActivitySingleTop";
    }
}
