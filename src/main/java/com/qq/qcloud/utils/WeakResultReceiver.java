/*
 * Holds its target weakly and forwards each received result to onResult through deliverResult only
 * while the target is still reachable. Results arriving after the target is collected are dropped.
 */
package com.qq.qcloud.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

public class WeakResultReceiver<T> extends ResultReceiver {
    public WeakReference<T> ref;

    public WeakResultReceiver(T t, Handler handler) {
        super(handler);
        ref = new WeakReference<T>(t);
    }

    public void deliverResult(T t, int resultCode, Bundle resultData) {
        onResult(t, resultCode, resultData);
    }

    /** The override point of the receivers written against onResult. */
    protected void onResult(T t, int resultCode, Bundle resultData) {
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        T t = ref.get();
        if (t != null) {
            deliverResult(t, resultCode, resultData);
        }
    }

}
