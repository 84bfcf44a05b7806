/*
 * Hides the soft keyboard attached to a window token, through the input method service taken from
 * the application's context.
 */
package com.qq.qcloud.helper;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.qq.qcloud.VelneliaApplication;

/**
 * Hides the soft keyboard of a window.
 */
public class InputMethodUtil {

    public static boolean hideSoftInput(IBinder windowToken, int flags) {
        InputMethodManager imm = (InputMethodManager) VelneliaApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // False when the service is missing or when the call reports that nothing was hidden.
        return imm != null && imm.hideSoftInputFromWindow(windowToken, flags);
    }
}
