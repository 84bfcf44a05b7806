// Stand-in for the ad SDK's remote switches: no remote config is fetched, so every switch keeps its default.
package com.qq.e.comm.plugin.config;

public class ConfigManager2 {
    /** Whether the switch named key, at its default value, equals the value that means on. */
    public static boolean isEnabled(String key, int defaultValue, int onValue) {
        return defaultValue == onValue;
    }

    /** The int setting named key; with no remote config it is the default. */
    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    // The callers ask the same question under several names; with no remote config each answer
    // is the default.
    public static boolean isSwitchOn(String key, int defaultValue, int onValue) {
        return isEnabled(key, defaultValue, onValue);
    }

    public static boolean getSwitch(String key, int defaultValue, int onValue) {
        return isEnabled(key, defaultValue, onValue);
    }

    public static boolean isConfigEqual(String key, int defaultValue, int onValue) {
        return isEnabled(key, defaultValue, onValue);
    }

    public static boolean isValueEqual(String key, int defaultValue, int onValue) {
        return isEnabled(key, defaultValue, onValue);
    }

    /** The switch named key for one placement (or scene); with no remote config it is the default. */
    public static boolean isEnabled(String posId, String key, int defaultValue, int onValue) {
        return defaultValue == onValue;
    }

    public static boolean isPosConfigEqual(String posId, String key, int defaultValue, int onValue) {
        return isEnabled(posId, key, defaultValue, onValue);
    }

    public static boolean isPosValueEqual(String posId, String key, int defaultValue, int onValue) {
        return isEnabled(posId, key, defaultValue, onValue);
    }

    /** The int setting named key for one placement; with no remote config it is the default. */
    public static int getInt(String posId, String key, int defaultValue) {
        return defaultValue;
    }

    /** The text setting named key for one placement (null for all); with no remote config it is the default. */
    public static String getString(String posId, String key, String defaultValue) {
        return defaultValue;
    }

    /** How a dynamic splash of the placement falls back to the native one; 0 is no fallback. */
    public static int getDowngradeMode(String posId) {
        return 0;
    }
}
