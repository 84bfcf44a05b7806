// Stand-in for the privacy monitor's context: the application context, the debug flag and whether the app is in the foreground.
package com.tencent.qmethod.pandoraex.api;

import android.content.Context;

public final class PandoraContext {
    public static volatile Context context;
    public static volatile boolean debug = false;
    public static volatile boolean appForeground = true;

    private PandoraContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getPackageName() {
        Context ctx = context;
        return ctx == null ? "" : ctx.getPackageName();
    }

    public static void onAppBackground() {
        appForeground = false;
    }

    public static void onAppForeground() {
        appForeground = true;
    }
}
