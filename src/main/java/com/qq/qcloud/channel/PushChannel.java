/*
 * A WNS push receiver, created once through getInstance, that decodes each incoming push and
 * routes it. onPushMessages turns every payload into a DataBundle. Without a "push_body" string,
 * the payload is parsed into a PushInfo, reported with state 1 and shown as a notification.
 * Otherwise push_body is Base64-decoded into a PushRecvMsgReq and dispatched on msg_type to the
 * clipboard, common, notice-count, special-command or log-upload handlers. reportPush looks up an
 * action triple by state (1 from dispatchPushInfo, 2 from reportClick, 3 from ClearPushReceiver)
 * and sends it asynchronously over CmdChannel. Type 301 in either form mails recent logs instead.
 */
package com.qq.qcloud.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.wns.WnsPushReceiver;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.PushKeyVal;
import com.qq.qcloud.proto.VelneliaClient.PushRecvMsgReq;
import com.qq.qcloud.proto.VelneliaClient.SpecialCmdMsg;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.proto.helper.RecePackageUtil;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.base.os.Device;
import com.tencent.wns.data.f_2;

import app.action.FileSystemServiceHelper;
import debug.CacheFiles;
import callback.ResultCallback;
import clipboard.notify.ClipboardNotifier;
import cmd.ProtoCallback;
import cmd.CmdContext;
import app.channel.CmdChannel;
import codec.DataBundle;
import event.EventCenter;
import app.image4.ImageRequest;
import app.report.MailReporter;
import notice.NoticeRefreshEvent;
import app.notify.ActionNotifier;
import app.plugin.PluginFactory;
import task.TaskFinishEvent;
import app.team2.UnreadNoticeCountAction;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PushChannel extends WnsPushReceiver {
    private static final String TAG = "PushChannel";
    /**
     * Keyed by report state; each value holds the three action ids for setAction, and only the
     * last differs. Any state other than 1 to 3 makes reportPush send nothing.
     */
    public static final SparseArray<Integer[]> pushActionsByType;
    public static PushChannel instance = null;
    public final VelneliaApplication app;
    /**
     * Read once at construction. handleClipboardPush compares it with the sender's device id to
     * drop pushes that came from this device.
     */
    public final String deviceId;

    static {
        pushActionsByType = new SparseArray<>();
        pushActionsByType.put(1, new Integer[]{20, 2001, 20012});
        pushActionsByType.put(2, new Integer[]{20, 2001, 20013});
        pushActionsByType.put(3, new Integer[]{20, 2001, 20014});
    }

    public static class PushInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int pushType;
        public String iconUrl;
        public String title;
        public String content;
        public String schemaOrUrl;
        public String taskId;

        @Override
        public String toString() {
            return "PushInfo{" +
                    "pushType=" + pushType +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", schemaOrUrl='" + schemaOrUrl + '\'' +
                    ", taskId=" + taskId +
                    '}';
        }
    }

    public PushChannel() {
        app = VelneliaApplication.getInstance();
        deviceId = DeviceInfo.getDeviceId(app);
    }

    public static synchronized PushChannel getInstance() {
        if (instance == null) {
            instance = new PushChannel();
        }
        return instance;
    }

    @Override
    public boolean onPushMessages(f_2[] cachedPushes) {
        // Each cached push is handled on its own, and the method returns true after the loop.
        for (f_2 cachedPush : cachedPushes) {
            DataBundle db = decodeToStruct(cachedPush.d());
            String pushBody = null;
            try {
                pushBody = (String) db.get("push_body");
            } catch (Throwable throwable) {
                LogUtils.logWarnThrowable(TAG, throwable.getMessage(), throwable);
            }
            if (pushBody == null) { // 没有push_body时是PushInfo包
                PushInfo pushInfo = extractPushInfo(db);
                if (pushInfo != null) {
                    dispatchPushInfo(pushInfo);
                }
            } else { // push_body中是编码后的PushRecvMsgReq
                PushRecvMsgReq rs = extractPushRecvMsg(db);
                if (rs != null) {
                    dispatchPushRecvMsg(rs);

                    String app_tab = rs.MsgInfo_body.get().CommonMsg_body.widget_info.android_schema.b();

                    if (!TextUtils.isEmpty(app_tab) && app_tab.startsWith("velnelia://todayinhistory")) {
                        ReportDispatcher.reportById(37011);
                    }

                }
            }
        }
        return true;
    }

    @NonNull
    public final DataBundle decodeToStruct(byte[] body) {
        DataBundle db = new DataBundle();
        // The raw bytes are wrapped as UTF-8, and fields are then read by key with get.
        db.setCharset("utf-8");
        db.setBytes(body);
        return db;
    }

    public final PushInfo parsePushInfo(DataBundle db) {
        // "pushtype" must be present and a decimal string. If it is missing or not numeric, the
        // method returns null and no notification appears. Example: "301" gives pushType 301. The
        // other fields are copied as they are and may be null.
        String type = (String) db.get("pushtype");
        if (type == null) {
            return null;
        }
        PushInfo info = new PushInfo();
        try {
            info.pushType = Integer.parseInt(type);
        } catch (NumberFormatException ignore) {
            return null;
        }
        info.title = (String) db.get("title");
        info.content = (String) db.get("alert");
        info.iconUrl = (String) db.get("icon");
        info.schemaOrUrl = (String) db.get("schema");
        info.taskId = (String) db.get("taskid");

        return info;
    }

    public final void handleClipboardPush(PushRecvMsgReq pushRecvMsgReq) {
        String clipAbs = pushRecvMsgReq.MsgInfo_body.get().ClipBoardMsg_body.get().abstract_.b();
        String deviceId = pushRecvMsgReq.src_device_id.b();
        LogUtils.logDebug(TAG, this + "Clip Board Abstract = " + clipAbs);
        // Drops pushes whose src_device_id equals this device's id, so a clipboard change sent
        // from here does not come back to this device.
        if (this.deviceId.equals(deviceId)) {
            LogUtils.logInfo(TAG, this + "filter the clipboard push message from local device.");
            return;
        }
        PluginFactory feature = app.getFeatureManager();
        // Feature 2 is only looked up when the feature manager supports it; otherwise the push is
        // ignored.
        if (feature.isSupported(2)){
            ClipboardNotifier clipboardNotifier = (ClipboardNotifier) feature.getPlugin(2);
            clipboardNotifier.onClipboardMessage(clipAbs);
        }
    }

    public final void handleCommonPush(PushRecvMsgReq pushRecvMsgReq) {
        VelneliaClient.PushRecvMsgReq rs = pushRecvMsgReq;
        try {
            if (rs.MsgInfo_body.get().CommonMsg_body.get().common_type.b() == 2) {
                String caption = rs.MsgInfo_body.get().CommonMsg_body.get().widget_info.get().caption.b();
                String detail = rs.MsgInfo_body.get().CommonMsg_body.get().widget_info.get().link_text.b();
                if (!TextUtils.isEmpty(caption) || !TextUtils.isEmpty(detail)) {
                    if (TextUtils.isEmpty(caption)) {
                        caption = app.getString(R.string.velnelia);
                    }
                    ActionNotifier.showLinkNotification(rs.MsgInfo_body.get().CommonMsg_body.widget_info.android_schema.b(), caption, detail);
                }
            }
            String group_dir_key = rs.MsgInfo_body.CommonMsg_body.get().widget_info.share_dir_info.get().dir_key.b();
            if (group_dir_key != null) {
                FileSystemServiceHelper.listGroupRedSlot(null, VelneliaApplication.getInstance().getUin());
                LogUtils.logInfo(TAG, "handleGroupPush");
            }
            if (rs.MsgInfo_body.get().CommonMsg_body.widget_info.android_schema.b()
                    .equals("velnelia://taskfinish")) {
                EventCenter.getDefault().post(new TaskFinishEvent());
            }

        } catch (Throwable e) {
            LogUtils.logError(TAG, "handleCommonPush:" + e.toString());
        }
    }

    public final void handleReservedPush(PushRecvMsgReq rs) {

    }

    public final void handleType101Push(PushRecvMsgReq pushRecvMsgReq) {
        // ignore
    }

    public static void sendLogReport(String mail, long showDate) {
        LogUtils.logDebug(TAG, "handle send log");
        // The title carries the version and uin, and the body carries the QUA and device info;
        // mail may be null.
        String title = "LogReport" + DebugUtils.getVersion() + "-" + VelneliaApplication.getInstance().getUin();
        String qua = VelneliaApplication.getInstance().getDeviceIdentity();
        String deviceInfo = Device.getInfo();
        // showDate is a day count turned into milliseconds in long arithmetic. Example: 3 days
        // gives 3*24*60*60*1000 = 259,200,000.
        long backLog = showDate * 24 * 60 * 60 * 1000; // 反馈近几天的日志
        File recentLog = CacheFiles.archiveSince(backLog);
        String[] paths = null;
        // If no archive was produced, the report is sent with null attachment paths.
        if (recentLog != null) {
            paths = new String[]{recentLog.getAbsolutePath()};
        }
        StringBuilder tcs = new StringBuilder();
        tcs.append("QUA:").append(qua).append("\n");
        tcs.append("DeviceInfo:").append(deviceInfo);

        MailReporter.sendReport(mail,
                title,
                tcs.toString(),
                paths,
                new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Bundle resultData) {
                        // The result is only logged, and resultCode 0 counts as success.
                        LogUtils.logDebug(TAG, "send log succeed=" + (resultCode == 0));
                    }
                });
    }

    public static void reportPush(int state, final PushInfo info) {
        final Integer[] actions = pushActionsByType.get(state);
        // Sends nothing when info is null or the state has no triple. Both callbacks only log, and
        // a failure is not retried.
        if (info != null && actions != null && actions.length >= 3) {
            QQDiskReqArg.DataProxyReportMsgReq_Arg arg = new QQDiskReqArg.DataProxyReportMsgReq_Arg();
            arg.setTaskId(info.taskId);
            arg.setBusinessData(info.pushType, info.iconUrl, info.title, info.content, info.schemaOrUrl);
            arg.setAction(actions[0], actions[1], actions[2]);
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.DataProxyReportMsgRsp>() {
                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.DataProxyReportMsgRsp rsp) {
                    LogUtils.logDebug(TAG,
                            "[Report]Error, taskId:" + info.taskId + ", content:" + info.content + ", action:"
                            + String.valueOf(actions[2]) + ", errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                }

                @Override
                public void onSuccess(VelneliaClient.DataProxyReportMsgRsp rsp, CmdContext.CallbackInfo context) {
                    LogUtils.logDebug(TAG,
                            "[Report]Success, taskId:" + info.taskId + ", content:" + info.content + ", action:"
                            + String.valueOf(actions[2]));
                }
            });
        }
    }

    /**
     * Reports the tap on a vendor push notice as a tapped push (state 2), with the notice's texts
     * and schema.
     */
    public static void reportClick(PushRecvMsgReq rs) {
        VelneliaClient.WidgetInfo widget = rs.MsgInfo_body.get().CommonMsg_body.get().widget_info.get();
        PushInfo info = new PushInfo();
        info.pushType = rs.msg_type.b();
        info.title = widget.caption.b();
        info.content = widget.link_text.b();
        info.schemaOrUrl = widget.android_schema.b();
        // An empty taskId, unlike PushInfo pushes, which take it from "taskid".
        info.taskId = "";
        reportPush(2, info);
    }

    public final void dispatchPushInfo(final PushInfo info) {
        LogUtils.logDebug(TAG, "handlePushInfo:pushType=" + info.pushType);
        // Type 301 with a digits-only title is a log-upload command. The title gives the number of
        // days, and schemaOrUrl is used as the recipient only if it contains "@". It returns
        // without reporting or notifying.
        if (info.pushType == 301) {
            if (info.title != null && TextUtils.isDigitsOnly(info.title)) {
                String mail = null;
                if (info.schemaOrUrl != null && info.schemaOrUrl.contains("@")) {
                    mail = info.schemaOrUrl;
                }
                sendLogReport(mail, Long.parseLong(info.title));
                return;
            }
        }
        // Reported with state 1 before the notification is shown.
        reportPush(1, info);
        if (!TextUtils.isEmpty(info.iconUrl)) {
            // With an icon URL, the notification waits for the download: on failure it is shown
            // without an icon, and on cancellation it is not shown.
            ImageRequest.fromUrl(info.iconUrl).loadAsync(new ImageRequest.LoadListener() {
                @Override
                public void onProgress(ImageRequest request, float ratio) {
                }

                @Override
                public void onSuccess(ImageRequest request, ImageRequest.LoadResult result) {
                    LogUtils.logInfo(TAG, "handlePushInfo:download icon succeed.");
                    ActionNotifier.showPushNotification(info, request.getDrawable());
                }

                @Override
                public void onFailure(ImageRequest request, ImageRequest.LoadResult result) {
                    LogUtils.logInfo(TAG, "handlePushInfo:download icon failed.");
                    ActionNotifier.showPushNotification(info, null);
                }

                @Override
                public void onCancelled(ImageRequest request) {
                }
            });
        } else {
            ActionNotifier.showPushNotification(info, null);
        }
    }

    public void dispatchPushRecvMsg(PushRecvMsgReq rs) {
        LogUtils.logDebug(TAG, "PushRecvMsg come."
                + "appid=" + rs.src_appid.b()
                + " deviceId=" + rs.src_device_id.b()
                + " msg_type=" + rs.msg_type.b());
        // Any msg_type not listed falls through to default and is ignored.
        switch (rs.msg_type.b()) {
            case 103: {
                handleReservedPush(rs);
                break;
            }
            case 104: {
                handleClipboardPush(rs);
                break;
            }
            case 105: {
                handleCommonPush(rs);
                break;
            }
            case 101: {
                handleType101Push(rs);
                break;
            }
            case 301: {
                // For 301, common_type is read as the day count, and the log goes out with no mail
                // address.
                long xtraByCmd = rs.MsgInfo_body.get().CommonMsg_body.get().common_type.b();
                sendLogReport(null, xtraByCmd);
                break;
            }
            case 107:
                handleSpecialCmdPush(rs);
                break;
            case 410:
                handleNoticeCountPush(rs);
                break;
            default:
                break;
        }
    }

    public final void handleNoticeCountPush(PushRecvMsgReq rs) {
        boolean isTypeNotice = false;
        boolean isCurrentTeam = false;
        long unreadCnt = 0;
        long unprocessCnt = 0;
        // Later duplicates of a key overwrite earlier values. Example: message_type 81, team_uin
        // equal to the current team, unread 5 and unprocessed 2 post a sticky
        // PendingNoticeEvent(5, 2). Any other combination posts only a NoticeRefreshEvent.
        List<PushKeyVal> valList = rs.MsgInfo_body.get().CommonMsg_body.widget_info.push_key_val_list.e();

        for (PushKeyVal val : valList) {
            if (val.key.b().equals("message_type")) {
                if (Integer.valueOf(val.val.b()) == 81) {
                    isTypeNotice = true;
                }
            } else if (val.key.b().equals("unread_notice_count")) {
                unreadCnt = Long.valueOf(val.val.b());
            } else if (val.key.b().equals("unprocessed_notice_count")) {
                unprocessCnt = Long.valueOf(val.val.b());

            } else if (val.key.b().equals("team_uin")) {
                long teamUin = Long.valueOf(val.val.b());
                isCurrentTeam = teamUin == VelneliaApplication.getInstance().getTeamId();
            }
        }

        if (isTypeNotice && isCurrentTeam){
            EventCenter.getDefault().postSticky(new UnreadNoticeCountAction.PendingNoticeEvent(unreadCnt, unprocessCnt));
        }else {
            EventCenter.getDefault().post(new NoticeRefreshEvent());
        }

    }

    /**
     * Only logs the command: cmd 100 is accepted silently, and every other cmd is logged as
     * unsupported.
     */
    public final void handleSpecialCmdPush(PushRecvMsgReq rs) {

        SpecialCmdMsg cmd = rs.MsgInfo_body.get().SpecialCmdMsg_body.get();
        if(cmd == null) {
            LogUtils.logWarn(TAG, "specialCmd is null!");
            return;
        }

        LogUtils.logInfo(TAG, "get special cmd. cmd:" + cmd.cmd.b() + ", args:" + cmd.args.d());

        switch (cmd.cmd.b()) {
            case 100:
                // 已知命令，不做处理
                break;
            default:
                LogUtils.logWarn(TAG, "unsupport cmd:" + cmd.cmd.b());
                break;
        }
    }

    public VelneliaClient.PushRecvMsgReq decodePushRecvMsg(String pushBody) {
        PushRecvMsgReq pushRecvMsgReq = null;
        try {
            // Any failure (bad Base64, a null body or a decode error) is logged and leaves the
            // result null, so onPushMessages skips dispatch.
            byte[] bodyBuffer = Base64.decode(pushBody, Base64.DEFAULT);
            LogUtils.logDebug(TAG, "body:" + pushBody);
            LogUtils.logDebug(TAG, "body.length:" + pushBody.length());
            LogUtils.logDebug(TAG, "bytes:" + new String(bodyBuffer));
            LogUtils.logDebug(TAG, "bytes.length:" + bodyBuffer.length);
            pushRecvMsgReq = (PushRecvMsgReq) RecePackageUtil.decodeReqBody(bodyBuffer, 9004);

        } catch (Throwable throwable) {
            LogUtils.logWarnThrowable(TAG, throwable.getMessage(), throwable);
        }
        if (pushRecvMsgReq == null) {
            LogUtils.logWarn(TAG, "pushRecvMsgReq is null!");
        }
        return pushRecvMsgReq;
    }

    public final PushRecvMsgReq extractPushRecvMsg(DataBundle db) {
        String body = (String) db.get("push_body");
        // Within onPushMessages this is only called when push_body is a non-null String.
        return decodePushRecvMsg(body);
    }

    public final PushInfo extractPushInfo(DataBundle db) {

        // Wraps parsePushInfo so that a non-string field, which would throw on the cast, yields
        // null and a warning instead of escaping onPushMessages.
        PushInfo result = null;
        try {
            result = parsePushInfo(db);
        } catch (Throwable throwable) {
            LogUtils.logWarnThrowable(TAG, throwable.getMessage(), throwable);
        }

        if (result == null) {
            LogUtils.logWarn(TAG, "Push info is null!");
        }
        return result;
    }
}
