package com.qq.qcloud.pref;

import android.content.Context;

import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The answer to the check of today's check-in on the space screen: when the account has checked
 * in already, today is remembered and the status shows it.
 */
class SignInStatusCallback extends ServiceCallback {

    SignInStatusCallback(IncreaseSpaceActivity activity) {
        super(activity);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        IncreaseSpaceActivity activity = (IncreaseSpaceActivity) receiver;
        if (resultCode == QQDiskJsonProtoParser.ERR_QQDISK_REPEAT_SIGN_IN) {
            activity.getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE).edit()
                    .putLong(activity.account.getUin() + "checkin_last_time", System.currentTimeMillis()).apply();
            activity.handler.sendEmptyMessage(IncreaseSpaceActivity.MSG_UPDATE_CHECKIN_STATUS);
        }
    }
}
