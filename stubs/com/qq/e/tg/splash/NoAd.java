// Stand-in for the ad SDK: the one answer it gives, "no ad", delivered on the main thread like a finished request.
package com.qq.e.tg.splash;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public final class NoAd {
    public static final int ERROR_CODE = 5004;
    public static final String ERROR_MSG = "no ad";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoAd() {
    }

    public static AdError error() {
        return new AdError(ERROR_CODE, ERROR_MSG);
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
