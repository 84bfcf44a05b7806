package com.qq.qcloud.pref;

import com.qq.qcloud.R;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The answer to the check-in: done (or done already today) remembers today and shows the success
 * panel; any other answer is shown in a dialog.
 */
class SignInResultCallback extends ServiceCallback {

    SignInResultCallback(CheckInActivity activity) {
        super(activity);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        CheckInActivity activity = (CheckInActivity) receiver;
        activity.handler.sendEmptyMessage(CheckInActivity.MSG_DISMISS_LOADING_DIALOG);
        if (resultCode == 0 || resultCode == QQDiskJsonProtoParser.ERR_QQDISK_REPEAT_SIGN_IN) {
            activity.prefs.edit().putLong(activity.account.getUin() + "checkin_last_time", System.currentTimeMillis()).apply();
            activity.handler.sendEmptyMessage(CheckInActivity.MSG_UPDATE_CHECKIN_VIEW);
        } else {
            activity.handler.obtainMessage(CheckInActivity.MSG_SHOW_SHARE_FAIL_ERROR,
                    activity.getString(R.string.wording_network_busy)).sendToTarget();
        }
    }
}
