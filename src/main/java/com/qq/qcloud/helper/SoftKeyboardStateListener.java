/*
 * Detects whether the soft keyboard is showing by handling every global layout of a view. It
 * subtracts the height of the visible window frame from the root view height and treats any
 * difference above a dimension resource as an open keyboard. It stores the visibility and the last
 * measured height, and notifies the callback only when visibility changes. The constructor
 * registers the listener, so callers call removeLayoutListener when they are done. Static helpers
 * hide, show or toggle the keyboard through the application's InputMethodManager, logging
 * NoSuchMethodError instead of throwing.
 */
package com.qq.qcloud.helper;

import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.Logger2;

public class SoftKeyboardStateListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardVisibilityCallback {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    public View view;
    public KeyboardVisibilityCallback callback;

    /**
     * Starts false, so the first layout that finds the keyboard open triggers a callback.
     */
    public boolean keyboardVisible;
    /**
     * Updated only while the keyboard is shown, so after it hides this still holds the last open
     * height.
     */
    public int keyboardHeight;
    public int statusBarHeight;

    public SoftKeyboardStateListener(View v, KeyboardVisibilityCallback callback) {
        view = v;
        this.callback = callback;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Read once at construction and subtracted from each measured difference.
        statusBarHeight = UIHelper2.getStatusBarHeight(VelneliaApplication.getInstance());
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void removeLayoutListener() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * The token identifies the window whose input should be hidden, and flags are passed through
     * to hideSoftInputFromWindow.
     */
    public static void hideSoftKeyboard(IBinder token, int flags) {
        try {
            VelneliaApplication myApp = VelneliaApplication.getInstance();
            InputMethodManager imm = (InputMethodManager) myApp
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(token, flags);
            }
        } catch (NoSuchMethodError e) {
            Logger2.logError("SoftKeyboardHelper", "hideSoftInputFromWindow failed" + e);
        }
    }

    public static void showSoftKeyboard() {
        try {
            VelneliaApplication myApp = VelneliaApplication.getInstance();
            InputMethodManager imm = (InputMethodManager) myApp
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // toggleSoftInput is used instead of showSoftInput, so no focused view has to be
                // supplied.
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        } catch (NoSuchMethodError e) {
            Logger2.logError("SoftKeyboardHelper", "showSoftKeyBoardSafety failed" + e);
        }
    }

    public static void toggleSoftKeyboard() {
        try {
            VelneliaApplication myApp = VelneliaApplication.getInstance();
            InputMethodManager imm = (InputMethodManager) myApp
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        } catch (NoSuchMethodError e) {
            Logger2.logError("SoftKeyboardHelper", "toggleSoftKeyBoardSafety failed" + e);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getRootView().getHeight();
        // Example: root height 2000 with a visible frame from 80 to 1200 gives 2000 - 1120 = 880,
        // and with a status bar of 80 the stored height is 800.
        int heightDifference = screenHeight - (r.bottom - r.top);

        // Checks whether the height difference should be considered a visible soft keyboard.
        boolean isKeyboardShown = heightDifference > view.getResources().getDimensionPixelSize(
                R.dimen.keyboard_min_heights);
        if (isKeyboardShown) {
            keyboardHeight = heightDifference - statusBarHeight;
        }
        // Only a change in visibility reaches the callback; a height change while the keyboard
        // stays open updates keyboardHeight silently.
        if (isKeyboardShown != keyboardVisible) {
            keyboardVisible = isKeyboardShown;

            if (callback != null) {
                callback.onKeyboardVisibilityChanged(keyboardVisible);
            }
        }
    }
}
