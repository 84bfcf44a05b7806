package com.qq.qcloud.pref;

import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The answer to the check of today's check-in: when the account has checked in already, today is
 * remembered and the screen shows it; the check-in button is enabled in every case.
 */
class SignInCallback extends ServiceCallback {

    SignInCallback(CheckInActivity activity) {
        super(activity);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        CheckInActivity activity = (CheckInActivity) receiver;
        if (resultCode == QQDiskJsonProtoParser.ERR_QQDISK_REPEAT_SIGN_IN) {
            activity.prefs.edit().putLong(activity.account.getUin() + "checkin_last_time", System.currentTimeMillis()).apply();
            activity.handler.sendEmptyMessage(CheckInActivity.MSG_UPDATE_CHECKIN_VIEW);
        }
        activity.handler.sendEmptyMessage(CheckInActivity.MSG_ENSURE_CHECK_IN_BTN_ON);
    }
}
