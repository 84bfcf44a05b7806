// Stand-in for the crash reporting SDK's obfuscated info manager, which keeps the app version sent with reports.
package com.tencent.feedback.common;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private String appVersion;

    /** The shared manager. */
    public static b_2 k() {
        return INSTANCE;
    }

    /** Sets the app version the SDK reports. */
    public synchronized void a(String appVersion) {
        this.appVersion = appVersion;
    }
}
