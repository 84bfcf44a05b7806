package com.qq.qcloud.utils.alive;

/**
 * Settings of the keep-alive and vendor push channels.
 */
public class AliveConfig {
    /** Meizu push app credentials; the app's own keys are not part of these sources. */
    public static class PushCredentials {
        public static String appId = "";
        public static String appKey = "";
    }
}
