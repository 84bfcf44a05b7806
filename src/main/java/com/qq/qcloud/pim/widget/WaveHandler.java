package com.qq.qcloud.pim.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drives the wave animation: each message redraws the view, whose onDraw schedules the next one
 * while the progress is below 100. Holds the view weakly so a pending message does not keep it.
 */
public class WaveHandler extends Handler {

    private final WeakReference<View> viewRef;

    public WaveHandler(View view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<View>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        View view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }
}
