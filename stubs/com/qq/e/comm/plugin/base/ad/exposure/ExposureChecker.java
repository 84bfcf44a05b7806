// Stand-in for the ad SDK's exposure check: looks at the view every few ms on the main thread and tells the callback once enough of it is on screen.
package com.qq.e.comm.plugin.base.ad.exposure;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.pi.TangramExposureCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class ExposureChecker {
    private final WeakReference<TangramExposureCallback> callbackRef;
    private final long frequencyMs;
    private final int areaPercent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<View> viewRef;
    private boolean done;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            View view = viewRef == null ? null : viewRef.get();
            if (done || view == null) {
                return;
            }
            if (isExposed(view)) {
                done = true;
                TangramExposureCallback callback = callbackRef == null ? null : callbackRef.get();
                if (callback != null) {
                    callback.onExposure(viewRef);
                }
                return;
            }
            handler.postDelayed(this, frequencyMs);
        }
    };

    private ExposureChecker(WeakReference<TangramExposureCallback> callbackRef, long frequencyMs, int areaPercent) {
        this.callbackRef = callbackRef;
        this.frequencyMs = Math.max(frequencyMs, 16L);
        this.areaPercent = areaPercent;
    }

    /** A checker for the ad of adData at placement posId: every frequencyMs, at least areaPercent of the view shown. */
    public static ExposureChecker create(JSONObject adData, WeakReference<TangramExposureCallback> callbackRef,
            String posId, long frequencyMs, int areaPercent) {
        return new ExposureChecker(callbackRef, frequencyMs, areaPercent);
    }

    public void startCheck(WeakReference<View> viewRef) {
        this.viewRef = viewRef;
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void onExposureDestroy() {
        done = true;
        handler.removeCallbacks(check);
    }

    private boolean isExposed(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long shown = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return shown * 100 >= total * areaPercent;
    }
}
