/*
 * Declares a native encrypt(context, pwd, salt) from the "wy" library, loaded in a static block
 * when the class initialises; a load error is only logged, not rethrown.
 */
package com.qq.qcloud.lock;

import android.content.Context;

import com.qq.qcloud.utils.LogUtils;

public class LockCodeEncrypt {

    private static final String TAG = "LockCodeEncrypt";

    static {
        try {
            System.loadLibrary("wy");
        } catch (UnsatisfiedLinkError e) {
            LogUtils.logErrorThrowable(TAG, "loadLibrary failed", e);
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(TAG, "loadLibrary failed", e);
        }
    }

    public static native String encrypt(Context context, String pwd, String salt);
}
