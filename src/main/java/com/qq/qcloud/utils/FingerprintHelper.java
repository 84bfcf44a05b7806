/*
 * Wraps the platform fingerprint service, which exists only from Android 6.0 (API 23). On older
 * systems the manager is null, every check answers false and startListening does nothing.
 * startListening cancels any pending request, resets the miss count and makes a new
 * CancellationSignal. It then passes the framework a callback that forwards to whatever listener
 * is set when each event arrives. cancelListening and release share that signal field, and release
 * also drops the listener.
 */
package com.qq.qcloud.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Wraps the system fingerprint manager: tells whether the device can read fingerprints, and runs
 * one authentication at a time, reporting to a FingerprintListener.
 */
@SuppressWarnings("deprecation")
public class FingerprintHelper {

    public interface FingerprintListener {
        /**
         * message is null when the framework gives no text.
         */
        void onError(int errorCode, String message);

        /**
         * Called for each finger that was read but not recognized, with the count of misses so far.
         */
        void onFailed(int failedCount);

        void onSucceeded();
    }

    private final FingerprintManager manager;
    /**
     * May be null; every callback checks it before calling.
     */
    private FingerprintListener listener;
    /**
     * Non-null only while a request started here may still run; cancelListening uses it to stop
     * that request.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Misses in the current request; startListening resets it, so the first unrecognised finger
     * reports 1.
     */
    private int failedCount;

    public FingerprintHelper(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } else {
            manager = null;
        }
    }

    public void setListener(FingerprintListener listener) {
        this.listener = listener;
    }

    public boolean isHardwareDetected() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean isHardwareSupported() {
        return isHardwareDetected();
    }

    public boolean isFingerprintSupported() {
        return isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /**
     * Starts listening for a finger; a running authentication is cancelled first.
     */
    public void startListening() {
        // Returns without telling the listener, so callers must check these themselves to inform
        // the user.
        if (!isHardwareDetected() || !hasEnrolledFingerprints()) {
            return;
        }
        // Cancelling before the field is replaced keeps at most one request from this helper
        // alive.
        cancelListening();
        failedCount = 0;
        cancellationSignal = new CancellationSignal();
        // No crypto object, flags 0 and no handler are passed.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (listener != null) {
                    listener.onError(errorCode, errString == null ? null : errString.toString());
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Counts across the whole request: the third unrecognised finger reports 3.
                failedCount++;
                if (listener != null) {
                    listener.onFailed(failedCount);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Clearing the signal after a match makes a later cancelListening do nothing for
                // the finished request.
                cancellationSignal = null;
                if (listener != null) {
                    listener.onSucceeded();
                }
            }
        }, null);
    }

    public void cancelListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Nulling the field makes repeated calls do nothing.
            cancellationSignal = null;
        }
    }

    public void release() {
        cancelListening();
        // Callbacks arriving later reach no listener until setListener is called again.
        listener = null;
    }
}
