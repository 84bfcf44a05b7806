package com.qq.qcloud.utils;

/**
 * Facts about the running system.
 */
public class SystemUtils {

    private SystemUtils() {
    }

    public static class Memory {

        /**
         * Largest heap this process may grow to, in bytes.
         */
        public static long getMaxMemory() {
            return Runtime.getRuntime().maxMemory();
        }
    }
}
