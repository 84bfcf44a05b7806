/*
 * Wraps a SoftKeyboardStateListener on a root view and forwards its visibility callbacks to a
 * KeyboardListener as shown or hidden.
 */
package com.qq.qcloud.ui;

import android.view.View;

import com.qq.qcloud.helper.SoftKeyboardStateListener;

/**
 * Watches a window's root view and tells its listener when the soft keyboard shows or hides,
 * until released.
 */
public class KeyboardWatcher {

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean shown);
    }

    private SoftKeyboardStateListener stateListener;

    public KeyboardWatcher(View rootView, final KeyboardListener listener) {
        stateListener = new SoftKeyboardStateListener(rootView,
                new SoftKeyboardStateListener.KeyboardVisibilityCallback() {
                    @Override
                    public void onKeyboardVisibilityChanged(boolean visible) {
                        listener.onKeyboardStateChanged(visible);
                    }
                });
    }

    /**
     * Removes the layout listener and clears the field, so a second call does nothing.
     */
    public void release() {
        if (stateListener != null) {
            stateListener.removeLayoutListener();
            stateListener = null;
        }
    }
}
