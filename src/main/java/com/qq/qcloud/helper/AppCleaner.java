package com.qq.qcloud.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.qcloud.activity.VelneliaErrorTips;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.utils.ToastUtil;

/**
 * Drops what the older screens cache for display (the decoded file type icons) when a screen is
 * destroyed; they are decoded again on the next use.
 */
public final class AppCleaner {

    private AppCleaner() {
    }

    public static void clean() {
        SizeFormatter.clearCache();
    }

    /** Tells the user what the server's error code means, when it means something to tell. */
    public static void showErrorCode(Activity activity, int errorCode) {
        String message = VelneliaErrorTips.getErrorMessage(errorCode);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(activity, message, Toast.LENGTH_SHORT);
        }
    }

    /** A result other than 0 is told to the user; with finish, the screen then closes. */
    public static void handleErrorCode(Activity activity, int ret, boolean finish) {
        if (ret != 0) {
            showErrorCode(activity, ret);
            if (finish) {
                activity.finish();
            }
        }
    }

    /** Tells the user in a dialog why the sign-in failed: the server's text, else its code. */
    public static void showErrorDialog(Activity activity, int ret, int socketErrorCode, String detail) {
        String message = !TextUtils.isEmpty(detail) ? detail
                : activity.getString(com.qq.qcloud.R.string.tip_login_system_busy) + " (" + ret + "," + socketErrorCode + ")";
        com.qq.qcloud.util.DialogHelper.createDialog(activity, activity.getString(com.qq.qcloud.R.string.tip_dialog_title),
                message, activity.getString(com.qq.qcloud.R.string.ok)).show();
    }
}
