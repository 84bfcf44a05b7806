/*
 * Keeps the camera refocusing on a background thread while the current focus mode is "auto" or
 * "macro". The constructor checks the mode and, if it qualifies, starts an AutoFocusThread that
 * calls camera.autoFocus every two seconds. That loop runs until stop() clears active or
 * interrupts it. onAutoFocus clears the processing flag, so stop() cancels a focus request only
 * while one is still outstanding. restart() can start a new loop after stop().
 */
package com.qq.qcloud.qrcode.camera;

import android.hardware.Camera;

import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Manages auto-focus on camera
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final String TAG = "AutoFocusManager";
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;
    private static final Collection<String> FOCUS_MODES_CALLING_AF;
    protected Camera camera;
    protected Thread autoFocusThread;
    protected boolean useAutoFocus;
    protected boolean active = false;
    protected boolean processing = false;
    
    static {
        FOCUS_MODES_CALLING_AF = new ArrayList<String>(2);
        FOCUS_MODES_CALLING_AF.add("auto");
        FOCUS_MODES_CALLING_AF.add("macro");
    }

    public final class AutoFocusThread extends Thread {
        @Override
        public void run() {
            while (true) {
                // active is the only exit checked here, and it is cleared by stop().
                if (!active)
                    return;

                // A RuntimeException from autoFocus is ignored, so the loop retries after the next
                // interval.
                try {
                    // processing is set before the call so stop() can tell that a request may
                    // still be pending.
                    processing = true;
                    camera.autoFocus(AutoFocusManager.this);
                    LogUtils.logDebug(TAG, "call autoFocus");
                } catch (RuntimeException ignore) {
                }
                
                try {
                    Thread.sleep(AUTO_FOCUS_INTERVAL_MS);
                } catch (InterruptedException ignore) {
                    // The interrupt sent by stop() usually lands during this sleep and ends the
                    // thread at once.
                    break;
                }
            }
        }
    }

    public AutoFocusManager(Camera paramCamera) {
        String str = paramCamera.getParameters().getFocusMode();
        // With any other focus mode no thread is started, and both restart() and stop() do
        // nothing.
        useAutoFocus = FOCUS_MODES_CALLING_AF.contains(str);
        camera = paramCamera;
        if (useAutoFocus) {
            active = true;
            autoFocusThread = new AutoFocusThread();
            autoFocusThread.start();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        LogUtils.logDebug(TAG, "onAutoFocus");
        processing = false;
    }

    public synchronized void restart() {
        // This returns while a loop is active, so a second loop is not started beside it.
        if ((!useAutoFocus) || (active))
            return;
        active = true;
        autoFocusThread = new AutoFocusThread();
        autoFocusThread.start();
    }

    public synchronized void stop() {
        if ((useAutoFocus) && (active)) {
            active = false;
            if (autoFocusThread != null) {
                autoFocusThread.interrupt();
                autoFocusThread = null;
            }
            // cancelAutoFocus is called only for a request whose onAutoFocus has not arrived yet.
            if (processing) {
                processing = false;

                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException re) {
                }
            }
        }
    }

}
