/*
 * Handles push SDK callbacks for registration, notification clicks and notification arrivals. A
 * push ID delivered by onRegister or onRegisterStatus is saved as the push token, and it is sent
 * to FileSystemServiceHelper when a user is logged in. A tapped notification's content is decoded
 * into a PushRecvMsgReq by PushChannel, an activity is started from its Android schema, and the
 * click is reported. An arriving notification's self-defined JSON is unwrapped from its
 * "meizu_message" field and decoded the same way, to refresh group red slots and report a stat.
 * The other status callbacks only log or do nothing.
 */
package com.qq.qcloud.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.PushIntentFactory;
import com.qq.qcloud.channel.PushChannel;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.proto.VelneliaClient;
import app.action.FileSystemServiceHelper;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.AppSettings;
import db.AliveHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MzPushMessageReceiver 的子类，自定义接收消息的方法
 */
public class MZPushReceiver extends MzPushMessageReceiver {
    @Override
    // 调用 PushManager.register(context)接口后，通过该接口回传结果
    public void onRegister(Context context, String pushId) {
        // onRegister and onRegisterStatus both go through savePushId, so the token is stored the
        // same way whichever callback the SDK delivers.
        savePushId(context, pushId);
    }

    private void savePushId(Context context, String pushId) {
        // 保存 pushId，已开启推送时上报
        AppLog.debug("MZPushReceiver", "meizu pushid=" + pushId);
        // The token is saved before the login check, so it is kept even when no user is logged in
        // and the server report is skipped.
        AppSettings.savePushToken(pushId);
        if (VelneliaApplication.getInstance().isLoggedIn()) {
            FileSystemServiceHelper.registerXgPush(context,pushId, null);
        }
    }

    @Override
    // 用户点击通知栏消息时回调。
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage){
        AppLog.debug("MZPushReceiver", "click push message=" + mzPushMessage.getContent());
        String payLoad = mzPushMessage.getContent();
        AppLog.debug("MZPushReceiver", "payLoad=" + payLoad);
        // A null or empty payload does nothing: no activity is started and no event is reported.
        if (!TextUtils.isEmpty(payLoad)) {
            VelneliaClient.PushRecvMsgReq info = PushChannel.getInstance().decodePushRecvMsg(payLoad);
            AppLog.debug("MZPushReceiver", "info=" + info);
            // If decoding returns null, the else branch still starts an activity, built from a
            // null schema URL, and no click is reported.
            if (info != null) {
                // Reads the schema from the widget info nested inside the common message body, so
                // the decoded message is expected to carry these nested fields.
                String schemaUrl = info.MsgInfo_body.CommonMsg_body.widget_info.android_schema.a();
                AppLog.debug("MZPushReceiver", "info schemaUrl =" + schemaUrl);
                context.startActivity(PushIntentFactory.createPushIntent(schemaUrl, context));
                PushChannel.reportClick(info);
            } else {
                context.startActivity(PushIntentFactory.createPushIntent((String) null, context));
            }
            // Event 3 is reported for every non-empty payload, whether or not it decoded.
            AliveHelper.reportEvent(3);
        }
    }

    @Override
    public void onMessage(Context context, String s) {
        // Pass-through messages are only logged; nothing is decoded or stored.
        AppLog.debug("MZPushReceiver", "message=" + s);
    }

    @Override
    // 调用PushManager.unRegister(context))接口后,通过该接口回掉。
    public void onUnRegister(Context context, boolean success) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    @Override
    // 调用 PushManager.register(Context context,String appId, String appKey) 接口后,接收到 registerId 回调。
    public void onRegisterStatus(Context context, RegisterStatus status) {
        AppLog.info("MZPushReceiver", "onRegisterStatus " + status);
        savePushId(context, status.getPushId());
    }

    @Override
    // 调用 PushManager.unRegister(context)接口后,接收到 unRegisterId 回调。
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        AppLog.info("MZPushReceiver", "onUnRegisterStatus " + status);
    }

    @Override
    // 调用 PushManager.subScribeTags(Context context,String appId, String appKey,String pushId,List<String>tags) 接口后，通过该接口回调。
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        AppLog.info("MZPushReceiver", "onSubTagsStatus " + status);
    }

    @Override
    // 调用 PushManager.subScribeAlias(Context context, String appId, String appKey, String pushId, String alias)
    // 接口后，通过该接口回调。
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        AppLog.info("MZPushReceiver", "onSubAliasStatus " + status);
    }

    @Override
    // 收到通知到达的消息
    public void onNotificationArrived(Context context, MzPushMessage message) {
        AppLog.debug("MZPushReceiver", "onNotificationArrived var4 " + message.getSelfDefineContentString());
        // Arrival reads the self-defined content string, while the click handler uses getContent.
        String selfDefineContentString = message.getSelfDefineContentString();
        if (!TextUtils.isEmpty(selfDefineContentString)) {
            try {
                JSONObject jsonObject = new JSONObject(selfDefineContentString);
                // getString throws JSONException when the key is absent, which the catch below
                // turns into a logged warning.
                String meizu_msg_content = jsonObject.getString("meizu_message");
                if (!TextUtils.isEmpty(meizu_msg_content)) {
                    VelneliaClient.PushRecvMsgReq info = PushChannel.getInstance().decodePushRecvMsg(meizu_msg_content);
                    if (info != null) {
                        // Uses the get() accessors on the message body and share directory info,
                        // unlike the schema reads, which access the fields directly.
                        VelneliaClient.ShareDirInfo shareDirInfo = info.MsgInfo_body.CommonMsg_body.get().widget_info.share_dir_info.get();
                        // A non-null dir key marks a share-directory message and triggers
                        // listGroupRedSlot for the current user's uin.
                        if (shareDirInfo.dir_key.a() != null) {
                            FileSystemServiceHelper.listGroupRedSlot(null, VelneliaApplication.getInstance().getUin());
                            AppLog.info("MZPushReceiver", "handleGroupPush");
                        }
                        String schemaUrl = info.MsgInfo_body.CommonMsg_body.widget_info.android_schema.a();
                        AppLog.debug("MZPushReceiver", "info schemaUrl =" + schemaUrl);
                        // Only schemas starting with the todayinhistory URL report stat 37011; a
                        // null or empty schema is skipped.
                        if (!TextUtils.isEmpty(schemaUrl) && schemaUrl.startsWith("velnelia://todayinhistory")) {
                            StatReporter.report(37011);
                        }
                    }
                }
            }catch (JSONException e){
                // Malformed JSON or a missing key ends handling of this notification, so no
                // red-slot refresh or stat happens.
                AppLog.warn("MZPushReceiver",e.getMessage(), e);
            }
        }
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Sets the small status bar icon on every builder the SDK passes in.
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.mz_push_notification_small_icon);
    }
}
