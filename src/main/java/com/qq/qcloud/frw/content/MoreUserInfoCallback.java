/*
 * When a user-info reply arrives, the nickname for the current account is saved before the handler
 * gets it, so the stored value is current when the message is handled. Errors are only logged.
 */
package com.qq.qcloud.frw.content;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.UserInfoResponse;
import com.qq.qcloud.utils.Logger;

/**
 * Keeps the nickname the server answered with (per account, under "user_nick") and has the More
 * tab show it (message 1000).
 */
class MoreUserInfoCallback implements ResultCallback<UserInfoResponse> {

    private final MoreComponent component;

    MoreUserInfoCallback(MoreComponent component) {
        this.component = component;
    }

    @Override
    public void onSuccess(UserInfoResponse result, ResultExtra extra) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        String nick = result == null ? null : result.getNickname(app.getUin());
        // A missing reply, or one with no nickname for this account, leaves the saved name as it
        // was and sends no message.
        if (nick == null) {
            return;
        }
        // The key is the uin followed by "user_nick", the key UserNameLayoutListener reads. commit
        // writes synchronously before message 1000 is sent.
        app.getPreferences().edit().putString(app.getUin() + "user_nick", nick).commit();
        component.getHandler().obtainMessage(1000, nick).sendToTarget();
    }

    @Override
    public void onError(int errorCode, UserInfoResponse result) {
        Logger.warn("MoreComponent", "get user info failed: " + errorCode);
    }
}
