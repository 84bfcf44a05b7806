/*
 * Defines the base for detectors that report an angle to a listener. Subclasses supply start and
 * stop and pass each reading to notifyDegreeChanged, which logs listener errors instead of
 * throwing them. The listener, sensitivity and enabled fields are volatile, so a change made on
 * one thread is seen by the thread that delivers readings. destroy detaches the listener before it
 * stops the detector.
 */
package com.tencent.ams.music.widget;

import android.content.Context;
import android.util.Log;

public abstract class DegreeDetector {

    private static final String TAG = "IDegreeDetector";

    public interface DegreeListener {

        void onDegreeChanged2(double degree);
    }

    public volatile DegreeListener listener;
    public volatile float sensitivity = 60.0F;
    public volatile boolean enabled = false;

    public DegreeDetector(Context context, DegreeListener listener) {
        this.listener = listener;
    }

    public abstract void start();

    public abstract void stop();

    public void notifyDegreeChanged(double degree) {
        // Reading the volatile field once means a concurrent destroy that nulls it between the
        // check and the call cannot cause a NullPointerException.
        DegreeListener l = listener;
        if (l != null) {
            try {
                l.onDegreeChanged2(degree);
            } catch (Throwable e) {
                Log.e(TAG, "callDegreeChanged error", e);
            }
        }
    }

    public void destroy() {
        // The listener is cleared first, so readings that arrive while stop runs are dropped; an
        // error from stop is logged, not thrown.
        listener = null;
        try {
            stop();
        } catch (Throwable e) {
            Log.e(TAG, "destroy error", e);
        }
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }
}
