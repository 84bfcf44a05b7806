/*
 * Receives push SDK callbacks and acts only on notification clicks. The registration, click and
 * notification-shown callbacks log what they receive, while the unregister, tag and text-message
 * callbacks do nothing. On a click, PushChannel decodes the custom payload, PushIntentFactory
 * turns its Android schema into an intent, that intent is started, and the click is reported back
 * through PushChannel. If decoding returns null, an intent built from a null schema opens instead.
 * Either path ends with an alive event report, while an empty payload opens nothing and reports
 * nothing.
 */
package com.qq.qcloud.utils.alive.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.qcloud.activity.PushIntentFactory;
import com.qq.qcloud.channel.PushChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.LogUtil;
import db.AliveHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class WyPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        // The registration token is only logged; this class keeps no copy of it.
        LogUtil.i("XGPushUtils", "onRegisterResult token is:" + xgPushRegisterResult.getToken());
    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

    }


    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        handleNotificationClicked(context, result);
    }



    private void handleNotificationClicked(Context context, XGPushClickedResult result) {
        LogUtil.i("WyPushReceiver", "onNotificationMessageClicked is called. " + result.toString());
        LogUtil.i("WyPushReceiver", "click push content=" + result.getContent());
        String payLoad = result.getCustomContent();
        LogUtil.i("WyPushReceiver", "payLoad=" + payLoad);
        // Without a custom payload the click is only logged, so no screen opens and neither the
        // click nor the alive event is reported.
        if (!TextUtils.isEmpty(payLoad)) {
            VelneliaClient.PushRecvMsgReq info = PushChannel.getInstance().decodePushRecvMsg(payLoad);
            LogUtil.i("WyPushReceiver", "info=" + info);

            if (info != null) {
                String value = info.MsgInfo_body.CommonMsg_body.widget_info.android_schema.get();
                LogUtil.i("WyPushReceiver", "info schemaUrl =" + value);

                // createPushIntent gets the decoded schema here and null in the fallback branch,
                // and builds the activity intent from that value.
                Intent schemaIntent = PushIntentFactory.createPushIntent(value, context);
                context.startActivity(schemaIntent);

				PushChannel.reportClick(info);
            } else {
                Intent schemaIntent = PushIntentFactory.createPushIntent(null, context);
                context.startActivity(schemaIntent);
			}

            AliveHelper.reportEvent(10);
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        LogUtil.i("WyPushReceiver", "onNotifactionShowedResult is called. " + xgPushShowedResult.toString());
        LogUtil.i("WyPushReceiver", "show push message=" + xgPushShowedResult.getContent());
    }

}
