/*
 * Receives push-service callbacks and acts only on notification clicks; the other callbacks log or
 * do nothing. A click's custom payload is decoded through the shared PushChannel. Its Android
 * schema URL is turned into an Intent by PushIntentFactory and started, and the click and a
 * numbered event are reported. A click with an empty payload is ignored. A payload that fails to
 * decode still opens the activity built from a null URL.
 */
package com.qq.qcloud.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.qcloud.activity.PushIntentFactory;
import com.qq.qcloud.channel.PushChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.Logger;
import db.AliveHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class WyPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        Logger.debug("XGPushUtils", "onRegisterResult token is:" + message.getToken());
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        handleNotificationClick(context, message);
    }

    private void handleNotificationClick(Context context, XGPushClickedResult message) {
        Logger.debug("WyPushReceiver", "onNotificationMessageClicked is called. " + message.toString());
        Logger.debug("WyPushReceiver", "click push content=" + message.getContent());
        String payLoad = message.getCustomContent();
        Logger.debug("WyPushReceiver", "payLoad=" + payLoad);
        // With no custom content the click does nothing: no activity starts and nothing is
        // reported.
        if (!TextUtils.isEmpty(payLoad)) {
            VelneliaClient.PushRecvMsgReq req = PushChannel.getInstance().decodePushRecvMsg(payLoad);
            Logger.debug("WyPushReceiver", "info=" + req);
            Intent intent;
            // A null result means the payload could not be decoded into a request. The fallback
            // branch then builds the Intent from a null URL and skips the click report.
            if (req != null) {
                // Walks the decoded message's nested fields down to the Android schema URL that is
                // handed to the Intent factory.
                String schemaUrl = req.MsgInfo_body.CommonMsg_body.widget_info.android_schema.get();
                Logger.debug("WyPushReceiver", "info schemaUrl =" + schemaUrl);
                intent = PushIntentFactory.createPushIntent(schemaUrl, context);
                context.startActivity(intent);
                // Reported after startActivity, and only for payloads that decoded.
                PushChannel.reportClick(req);
            } else {
                intent = PushIntentFactory.createPushIntent((String) null, context);
                context.startActivity(intent);
            }
            // Sent for every non-empty payload, whether or not it decoded.
            AliveHelper.reportEvent(10);
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        Logger.debug("WyPushReceiver", "onNotifactionShowedResult is called. " + message.toString());
        Logger.debug("WyPushReceiver", "show push message=" + message.getContent());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

}
