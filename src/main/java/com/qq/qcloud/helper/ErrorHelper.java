package com.qq.qcloud.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaErrorTips;
import com.qq.qcloud.widget.ToastBuilder;

/**
 * Tells the user what a server error code means, with the messages of VelneliaErrorTips; a code
 * it does not know gets the generic "system busy" text.
 */
public final class ErrorHelper {
    private ErrorHelper() {
    }

    /** Shows the message of the code as a toast of the application. */
    public static void handleError(int errorCode) {
        show(VelneliaApplication.getInstance(), errorCode, false);
    }

    /** Shows the message of the code over the activity; longToast keeps it up longer. */
    public static void handleError(Activity activity, int errorCode, boolean longToast) {
        show(activity, errorCode, longToast);
    }

    public static void showError(Activity activity, int errorCode, boolean longToast) {
        show(activity, errorCode, longToast);
    }

    private static void show(Context context, int errorCode, boolean longToast) {
        String message = VelneliaErrorTips.getErrorMessage(errorCode);
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.tips_system_busy);
        }
        new ToastBuilder(context).setText(message).show(longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
