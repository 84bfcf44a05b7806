// Stand-in for the video player SDK's manager: keeps the app context and the log listener; there is no SDK to start.
package com.tencent.thumbplayer.api;

import android.content.Context;

public class TPPlayerMgr {

    /**
     * Receives the player's log lines.
     */
    public interface OnLogListener {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);

        int v(String tag, String msg);

        int w(String tag, String msg);
    }

    private static volatile Context appContext;
    private static volatile OnLogListener logListener;

    public static void initSdk(Context context, String guid, int platform) {
        appContext = context.getApplicationContext();
        log('i', "TPPlayerMgr", "init, platform=" + platform);
    }

    public static void setOnLogListener(OnLogListener listener) {
        logListener = listener;
    }

    static Context getAppContext() {
        return appContext;
    }

    static void log(char level, String tag, String msg) {
        OnLogListener listener = logListener;
        if (listener == null) {
            return;
        }
        switch (level) {
            case 'd': listener.d(tag, msg); break;
            case 'e': listener.e(tag, msg); break;
            case 'v': listener.v(tag, msg); break;
            case 'w': listener.w(tag, msg); break;
            default: listener.i(tag, msg); break;
        }
    }
}
