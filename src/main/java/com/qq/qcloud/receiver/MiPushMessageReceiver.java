/*
 * Handles push SDK callbacks for pass-through messages, notification clicks and arrivals, and
 * command results. Click and arrival decode the content into a PushRecvMsgReq through PushChannel.
 * A click starts an activity from the message's schema and reports the click. An arrival refreshes
 * group red slots for share-directory messages and reports a stat for one schema prefix.
 * onCommandResult saves the registration ID as the push token and sends it to
 * FileSystemServiceHelper when a user is logged in. The instance fields hold the latest topic,
 * alias, account, accept-time window and registration ID seen by this receiver object.
 */
package com.qq.qcloud.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.PushIntentFactory;
import com.qq.qcloud.channel.PushChannel;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.proto.VelneliaClient;
import app.action.FileSystemServiceHelper;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.AppSettings;
import db.AliveHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送接收器
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushMessageReceiver";

    /**
     * Set on a successful register result, from either onCommandResult or onReceiveRegisterResult.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mAlias;
    private String mAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        AppLog.debug(TAG, "onReceivePassThroughMessage is called. " + message.toString());

        // The topic wins when both are present; the alias is stored only when the topic is empty.
        // Click and arrival use the same rule.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        AppLog.debug(TAG, "onNotificationMessageClicked is called. " + message.toString());

        // Stat 37010 is reported for every click, before the payload check, so clicks with an
        // empty payload still count.
        StatReporter.report(37010);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        String payLoad = message.getContent();
        AppLog.debug(TAG, "payLoad=" + payLoad);
        // A null or empty payload ends handling after the stat: no activity is started and no
        // event is reported.
        if (!TextUtils.isEmpty(payLoad)) {
            VelneliaClient.PushRecvMsgReq info = PushChannel.getInstance().decodePushRecvMsg(payLoad);
            AppLog.debug(TAG, "info=" + info);
            if (info != null) {
                String schemaUrl = info.MsgInfo_body.CommonMsg_body.widget_info.android_schema.a();
                AppLog.debug(TAG, "info schemaUrl =" + schemaUrl);
                context.startActivity(PushIntentFactory.createPushIntent(schemaUrl, context));
                PushChannel.reportClick(info);
            } else {
                // A payload that fails to decode still starts an activity, built from a null
                // schema URL, and no click is reported.
                context.startActivity(PushIntentFactory.createPushIntent((String) null, context));
            }
            // Event 3 is reported for every non-empty payload, whether or not it decoded.
            AliveHelper.reportEvent(3);
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        AppLog.debug(TAG, "onNotificationMessageArrived is called. " + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // Arrival decodes getContent directly, with no JSON wrapper around it.
        String payLoad = message.getContent();
        AppLog.debug(TAG, "payLoad=" + payLoad);
        if (!TextUtils.isEmpty(payLoad)) {
            VelneliaClient.PushRecvMsgReq info = PushChannel.getInstance().decodePushRecvMsg(payLoad);
            if (info != null) {
                VelneliaClient.ShareDirInfo shareDirInfo = info.MsgInfo_body.CommonMsg_body.get().widget_info.share_dir_info.get();
                // A non-null dir key marks a share-directory message and triggers listGroupRedSlot
                // for the current user's uin.
                if (shareDirInfo.dir_key.a() != null) {
                    FileSystemServiceHelper.listGroupRedSlot(null, VelneliaApplication.getInstance().getUin());
                    AppLog.info(TAG, "handleGroupPush");
                }

                String schemaUrl = info.MsgInfo_body.CommonMsg_body.widget_info.android_schema.a();
                // Only schemas starting with the todayinhistory URL report stat 37011.
                if (!TextUtils.isEmpty(schemaUrl) && schemaUrl.startsWith("velnelia://todayinhistory")) {
                    StatReporter.report(37011);
                }
            }
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        AppLog.debug(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing positions become null. For example, a register result with an empty argument
        // list stores a null regId and saves it as the token.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // In each branch, a result code of 0 is the success test; any other code leaves the fields
        // unchanged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                AppLog.debug(TAG, "register mipush success regid = " + mRegId);
                // The token is saved before the login check, so it is stored even when the server
                // report is skipped.
                AppSettings.savePushToken(mRegId);
                // 已开启推送时上报 regId
                if (VelneliaApplication.getInstance().isLoggedIn()) {
                    FileSystemServiceHelper.registerXgPush(context, mRegId, null);
                }
            }else{
                AppLog.error(TAG, "register mipush failed");
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                // Both set and unset store the first argument, so after an unset, mAlias holds the
                // alias named in that command.
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // The first argument is taken as the start time and the second as the end time;
                // either is null if the argument is missing.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            message.getReason();
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        AppLog.debug(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only records mRegId here; saving the token and reporting it happen in the register
        // branch of onCommandResult.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        }
    }
}
