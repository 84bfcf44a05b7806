package com.qq.qcloud.utils;

import java.lang.ref.WeakReference;

/**
 * A task to post that holds its target weakly; when it runs it hands the target (null once it is
 * gone) to onRun, which by default passes it on to handle.
 */
public class WeakRefHandler implements Runnable {

    private final WeakReference<Object> targetRef;

    public WeakRefHandler(Object target) {
        targetRef = new WeakReference<>(target);
    }

    @Override
    public void run() {
        onRun(targetRef.get());
    }

    public void onRun(Object target) {
        handle(target);
    }

    public void handle(Object target) {
    }
}
