/*
 * Sends client commands through the WNS client proxy and turns the replies into ProtoCallback
 * calls. Each send path first checks a shared static pause window, then encodes the request or
 * takes a prepared buffer. It wraps that buffer in a RemoteLongCallData and hands it off together
 * with a new ResponseHandler. The handler maps transport codes and business codes to success,
 * error, logout or a longer pause, and code 190054 from the server doubles the pause. Sync
 * variants block on a SyncCallback until the handler answers.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaErrorTips;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.proto.helper.RecePackageUtil;
import com.qq.qcloud.proto.helper.SendPackageUtil;
import com.qq.qcloud.report.CmdChlReporter;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.f_2;

import app.login2.CmdConvertor;
import cmd.ProtoCallback;
import cmd.SyncCallback;
import app.session.ConfigManager2;
import task.TaskRunner;

public class CmdChannel {
    private final VelneliaApplication app = VelneliaApplication.getInstance();
    /**
     * Wall-clock time in ms before which every send path fails at once with 190054 instead of
     * sending; it is static, so the pause applies to all callers.
     */
    private static long stopUntil;
    /**
     * Pause length in seconds; increaseBackoff doubles it before using it, so the first pause is 2
     * s.
     */
    private static long backoffSeconds = 1;
    private static CmdChannel instance;

    public static long getStopUntil() {
        return stopUntil;
    }

    public static CmdChannel getInstance() {
        // Locks only while the instance is still null, then creates the single instance.
        if (instance == null) {
            synchronized (CmdChannel.class) {
                if (instance == null) {
                    instance = new CmdChannel();
                }
            }
        }
        return instance;
    }

    public static void increaseBackoff() {
        // Successive pauses are 2, 4, 8, 16, 32 and 64 s, then 64 s on every later call, because
        // doubling stops once the value reaches 64.
        if (backoffSeconds < 64) {
            backoffSeconds *= 2;
        }
        stopUntil = System.currentTimeMillis() + backoffSeconds * 1000;
    }

    private <Req> byte[] encodeBody(int cmd, Req req) {
        return SendPackageUtil.getQueryBodyBytes(cmd, req);
    }

    private byte[] encodeArg(QQDiskReqArg.Req_Arg_Base arg) {
        try {
            return SendPackageUtil.getQueryBodyBytes(arg);
        } catch (ProtoException e) {
            LogUtils.logWarnError("CmdChannel", e);
        }
        return null;
    }

    private int getTimeout() {
        // Net type 1 gets a 30 s timeout; every other type, including unknown ones, gets 60 s.
        if (ConfigManager2.getInstance().getNetType() == 1) {
            return 30000;
        } else {
            return 60000;
        }
    }

    public <Rsp> Rsp sendArgSync(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
        // An arg that fails checkArg() is rejected with ProtoException 1810001 before anything is
        // sent; otherwise the calling thread blocks until the response handler completes the
        // SyncCallback.
        if (!arg.checkArg()) {
            LogUtils.logWarn("CmdChannel", this + arg.toString() + "argument conclude invalide value!");
            throw new ProtoException(1810001);
        }
        SyncCallback<Rsp> callback = new SyncCallback<Rsp>();
        this.sendArgAsync(arg, callback);
        return callback.get();
    }

    public <Req, Rsp> void sendAsync(int cmd, Req req, ProtoCallback<Rsp> callback) {
        sendAsyncWithTimeout(cmd, req, callback, getTimeout());
    }

    /**
     * Receives the one WNS reply for one command id and passes it on to the callback; an injector,
     * when set, replaces the default body decoder.
     */
    private static class ResponseHandler<T> extends f_2 {
        private final int cmdId;
        private final ProtoCallback<T> callback;
        private CmdInjector injector;

        public ResponseHandler(int cmdId, ProtoCallback<T> callback, CmdInjector injector) {
            this.cmdId = cmdId;
            this.callback = callback;
            this.injector = injector;
        }

        public ResponseHandler(int cmdId, ProtoCallback<T> callback) {
            this.cmdId = cmdId;
            this.callback = callback;
        }

        private void notifyError(final String reporKey, final int errCode, final String errMsg, final Object data) {
            // The report key is the command name, and an empty message is replaced by the generic
            // command tip. Callbacks run on the thread that delivered the reply, so any callback
            // taking over 500 ms is logged.
            long startTime = System.currentTimeMillis();

            CmdChlReporter.logEvent(reporKey, errCode);

            String tips = errMsg;
            if (TextUtils.isEmpty(tips)) {
                Context context = VelneliaApplication.getInstance();
                tips = context.getString(R.string.common_cmd_tips);
            }
            callback.onError(errCode, tips, (T) data);
            long commsumeTime = System.currentTimeMillis() - startTime;
            if (commsumeTime > 500) {
                LogUtils.logWarn("CmdChannel", callback.getClass().getName() + " onError comsume too many time " + commsumeTime);
            }
        }

        private void notifySuccess(final Object data) {
            long startTime = System.currentTimeMillis();
            callback.onSuccess((T) data, null);
            long commsumeTime = System.currentTimeMillis() - startTime;
            if (commsumeTime > 500) {
                LogUtils.logWarn("CmdChannel", callback.getClass().getName() + " onSuccess comsume too many time " + commsumeTime);
            }
        }

        private void handleResponse(final RemoteData.RemoteLongCallData longCallData, final RemoteData.TransferResult rspData) {

            int retCode = rspData.getWnsCode();
            // A WNS code of 0 means the transport succeeded and the business code decides the
            // outcome; any other value is handled below as a transport or login failure, and the
            // body is not read.
            if (rspData.getWnsCode() == 0) {
                int errCode = rspData.getBizCode();
                String errMsg = rspData.getBizMsg();
                // the server may prefix the message with its own code: "code|message"
                int index = errMsg.indexOf('|');
                // For example "190054|busy" yields errCode 190054 and the message "busy"; a
                // non-numeric prefix such as "x|y" keeps the business code and the whole message.
                if (index >= 0) {
                    String servCodeStr = errMsg.substring(0, index);
                    try {
                        errCode = Integer.parseInt(servCodeStr);
                        errMsg = errMsg.substring(index + 1);
                    } catch (NumberFormatException e) {
                        LogUtils.logWarnError("CmdChannel", e);
                    }
                }

                if (errCode == 0) {
                    LogUtils.logDebug("CmdChannel", "<< receive cmd:" + cmdId + ", error code:" + errCode + ", error message:" + errMsg);
                } else {
                    LogUtils.logWarn("CmdChannel", "<< receive cmd:" + cmdId + ", error code:" + errCode + ", error message:" + errMsg);
                }

                byte[] buffer = rspData.getBizBuffer();
                // A missing or empty buffer gives null, and so does a failed decode. The body is
                // passed to error callbacks as well, so an error reply can still carry data.
                final Object rspBody = buffer == null || buffer.length <= 0 ? null : decodeRspBody(buffer);

                if (errCode == 0) {
                    notifySuccess(rspBody);
                } else {
                    // 190054 lengthens the pause window and still reports the error below.
                    if (errCode == 190054) {
                        increaseBackoff();
                    }
                    // With the app in the foreground, code 190050 logs the user out and the callback
                    // is not told.
                    if (errCode == 190050 && VelneliaApplication.getInstance().getNetworkTasks().isForeground()) {
                        VelneliaApplication.getInstance().logout(null, false);
                    } else {
                        notifyError(longCallData.getCommand(), errCode, errMsg, rspBody);
                    }
                }
            } else {
                String errMsg = com.tencent.wns.data.c_2.c(retCode);
                LogUtils.logWarn("CmdChannel", "<< receive cmd:" + cmdId + ", error code:" + retCode + ", error message:" + errMsg);

                // 533 and 583 stop here: the app handles the invalid login, and the callback gets
                // neither success nor error for these codes.
                if (retCode == 533 || retCode == 583) {
                    LogUtils.logError("CmdChannel", "is logout, errorCode=" + retCode);
                    VelneliaApplication.getInstance().handleLogoutInvalid();
                    return;
                } else if (retCode == 1052 || retCode == 1920 || retCode == 1922 || retCode == 1941
                        || (retCode >= 1903 && retCode <= 1909)
                        || (retCode >= 1950 && retCode <= 1954)) {
                    Context context = VelneliaApplication.getInstance().getApplicationContext();
                    String failedMsg = context.getString(R.string.login_status_invalid);
                    notifyError(longCallData.getCommand(), retCode, failedMsg, null);
                    VelneliaApplication.getInstance().checkLoginInvalid();
                } else if (retCode >= 513 && retCode <= 532) {
                    notifyError(longCallData.getCommand(), retCode, VelneliaApplication.getInstance().getString(R.string.tips_network_timeout), null);
                } else {
                    notifyError(longCallData.getCommand(), retCode, errMsg, null);
                }
            }
        }

        private Object decodeRspBody(byte[] buffer) {
            Object rspBody = null;
            try {
                // Injector decoding takes priority over the default. Any exception is logged and
                // yields null, so with errCode 0 the caller sees success with a null body.
                if (injector != null) {
                    rspBody = injector.decodeRspBody(buffer);
                } else {
                    rspBody = RecePackageUtil.decodeRspBody(buffer, cmdId);
                }
            } catch (Exception e) {
                LogUtils.logWarnThrowable("CmdChannel", "responseBody decode error ", e);
            }
            return rspBody;
        }

        @Override
        public void c(final RemoteData.RemoteLongCallData longCallData, final RemoteData.TransferResult rspData) {
            // A null or non-TLV reply is moved onto the app's channel thread before dispatch; a
            // TLV reply is dispatched on the thread that delivered it.
            if (rspData == null || !rspData.isTlv()) {
                VelneliaApplication.getInstance().getChannelThread().submit(new TaskRunner.Task<Object>() {
                    @Override
                    public Object run(TaskRunner.TaskContext ctx) {
                        dispatchResponse(longCallData, rspData);
                        return null;
                    }
                });
            } else {
                dispatchResponse(longCallData, rspData);
            }
        }

        private void dispatchResponse(RemoteData.RemoteLongCallData longCallData, RemoteData.TransferResult rspData) {
            if (rspData == null) {
                // A null reply counts as error 1000 with the generic tip; the report key still
                // comes from longCallData.
                notifyError(longCallData.getCommand(), 1000, null, null);
                return;
            }
            handleResponse(longCallData, rspData);
        }
    }

    public <Req, Rsp> void sendAsyncWithTimeout(final int cmd, Req req, final ProtoCallback<Rsp> callback,
                                                int timeoutInMs) {
        LogUtils.logDebug("CmdChannel", ">> send cmd:" + cmd);
        // Inside the pause window nothing is encoded or sent, and the callback gets 190054 at once
        // on the caller's thread.
        if (System.currentTimeMillis() < getStopUntil()) {
            LogUtils.logError("CmdChannel", "ERR_DISK_SERVER_STOP_CMD_CHANNEL:" + cmd);
            callback.onError(190054, VelneliaErrorTips.getErrorMessage(190054), null);
            return;
        } else {
            byte[] buffer = encodeBody(cmd, req);
            sendEncodedAsync(cmd, buffer, callback, timeoutInMs);
        }
    }

    private <Rsp> void sendEncodedAsync(final int cmd, final byte[] buffer, final ProtoCallback<Rsp> callback,
                                        int timeoutInMs) {
        // A null body, which comes from a failed encode, yields error 1000 on the caller's thread
        // instead of a send.
        if (buffer == null) {
            LogUtils.logError("CmdChannel", "create body for cmd:" + cmd + " :(");
            callback.onError(1000,
                    "cannot create body for this cmd", null);
        } else {

            RemoteData.RemoteLongCallData data = new RemoteData.RemoteLongCallData();
            data.setAccountUin(app.getCurrentUin());
            data.setBusiData(buffer);
            data.setCommand(CmdConvertor.getCmdName(cmd));

            // bodies larger than 2 KB are sent compressed
            if (buffer.length > 2048) {
                data.setNeedCompress(true);
            } else {
                data.setNeedCompress(false);
            }

            // Retries are left off here, and the current time in ms is used as the retry package
            // id.
            data.setRetryCount(0);
            data.setRetryFlag(0);

            data.setRetryPkgId(System.currentTimeMillis());
            data.setTimeout(timeoutInMs);
            // Requests are marked non-TLV.
            data.setTlvFlag(false);

            // Each send gets its own handler carrying the cmd id, so the reply is logged and
            // decoded for the right command.
            VelneliaApplication.getInstance().getWnsClientProxy().sendRemoteData(data, new ResponseHandler<Rsp>(cmd, callback));
        }
    }

    public <Rsp> void sendArgAsync(QQDiskReqArg.Req_Arg_Base arg, ProtoCallback<Rsp> callback) {
        sendArgAsyncWithTimeout(arg, callback, getTimeout());
    }

    public <Rsp> void sendArgAsyncWithTimeout(QQDiskReqArg.Req_Arg_Base arg, ProtoCallback<Rsp> callback,
                                              int timeoutInMs) {
        LogUtils.logDebug("CmdChannel", ">> send cmd:" + arg.getCmd());
        if (System.currentTimeMillis() < getStopUntil()) {
            LogUtils.logError("CmdChannel", "ERR_DISK_SERVER_STOP_CMD_CHANNEL:" + arg.getCmd());
            callback.onError(190054, VelneliaErrorTips.getErrorMessage(190054), null);
            return;
        } else {
            byte[] buffer = encodeArg(arg);
            sendEncodedAsync(arg.getCmd(), buffer, callback, timeoutInMs);
        }
    }

    /**
     * The arg is validated and supplies the cmd id, but the bytes sent are the caller's buffer and
     * not an encoding of arg; the injector decodes the reply.
     */
    public Object sendArgSyncWithInjector(QQDiskReqArg.Req_Arg_Base arg, byte[] buffer, CmdInjector injector) throws ProtoException {
        if (!arg.checkArg()) {
            LogUtils.logWarn("CmdChannel", this + arg.toString() + "argument conclude invalide value!");
            throw new ProtoException(1810001);
        }
        SyncCallback<Object> callback = new SyncCallback<Object>();

        LogUtils.logDebug("CmdChannel", ">> send cmd:" + arg.getCmd());
        if (System.currentTimeMillis() < getStopUntil()) {
            LogUtils.logError("CmdChannel", "ERR_DISK_SERVER_STOP_CMD_CHANNEL:" + arg.getCmd());
            // No request is sent; the 190054 error is delivered to the callback before get() is
            // called.
            callback.onError(190054, VelneliaErrorTips.getErrorMessage(190054), null);
            return callback.get();
        }
        sendEncodedWithInjector(arg.getCmd(), buffer, callback, getTimeout(), injector);
        return callback.get();
    }

    /**
     * Builds the same envelope as sendEncodedAsync, but the handler carries the injector, so the
     * injector decodes the reply.
     */
    private <Rsp> void sendEncodedWithInjector(int cmd, byte[] buffer, ProtoCallback<Rsp> callback,
                                               int timeoutInMs, CmdInjector injector) {
        if (buffer == null) {
            LogUtils.logError("CmdChannel", "create body for cmd:" + cmd + " :(");
            callback.onError(1000,
                    "cannot create body for this cmd", null);
            return;
        }

        RemoteData.RemoteLongCallData data = new RemoteData.RemoteLongCallData();
        data.setAccountUin(app.getCurrentUin());
        data.setBusiData(buffer);
        data.setCommand(CmdConvertor.getCmdName(cmd));

        if (buffer.length > 2048) {
            data.setNeedCompress(true);
        } else {
            data.setNeedCompress(false);
        }

        data.setRetryCount(0);
        data.setRetryFlag(0);
        data.setRetryPkgId(System.currentTimeMillis());
        data.setTimeout(timeoutInMs);
        data.setTlvFlag(false);

        VelneliaApplication.getInstance().getWnsClientProxy().sendRemoteData(data, new ResponseHandler<Rsp>(cmd, callback, injector));
    }

    /**
     * Async counterpart of sendArgSyncWithInjector. An invalid arg throws 1810001 and the pause
     * window reports 190054 to the callback, and both checks happen before anything is sent.
     */
    public <Rsp> void sendArgWithInjectorAsync(QQDiskReqArg.Req_Arg_Base arg, byte[] buffer, CmdInjector injector, ProtoCallback<Rsp> callback) throws ProtoException {
        if (!arg.checkArg()) {
            LogUtils.logWarn("CmdChannel", this + arg.toString() + "argument conclude invalide value!");
            throw new ProtoException(1810001);
        }

        LogUtils.logDebug("CmdChannel", ">> send cmd:" + arg.getCmd());
        if (System.currentTimeMillis() < getStopUntil()) {
            LogUtils.logError("CmdChannel", "ERR_DISK_SERVER_STOP_CMD_CHANNEL:" + arg.getCmd());
            callback.onError(190054, VelneliaErrorTips.getErrorMessage(190054), null);
            return;
        }
        sendEncodedWithInjector(arg.getCmd(), buffer, callback, getTimeout(), injector);
    }

    /**
     * Like sendArgSyncWithInjector, but it takes a raw cmd id and does no arg validation.
     */
    public Object sendSync(int cmd, byte[] req, CmdInjector injector) throws ProtoException {
        SyncCallback<Object> callback = new SyncCallback<Object>();
        LogUtils.logDebug("CmdChannel", ">> send cmd:" + cmd);
        if (System.currentTimeMillis() < getStopUntil()) {
            LogUtils.logError("CmdChannel", "ERR_DISK_SERVER_STOP_CMD_CHANNEL:" + cmd);
            callback.onError(190054, VelneliaErrorTips.getErrorMessage(190054), null);
            return callback.get();
        }
        sendEncodedWithInjector(cmd, req, callback, getTimeout(), injector);
        return callback.get();

    }

    /**
     * Async send of raw bytes: a paused channel reports 190054 to the callback, and otherwise the
     * injector decodes the reply.
     */
    public <Rsp> void sendWithInjectorAsync(int cmd, byte[] req, CmdInjector injector, ProtoCallback<Rsp> callback) throws ProtoException {
        LogUtils.logDebug("CmdChannel", ">> send cmd:" + cmd);
        if (System.currentTimeMillis() < getStopUntil()) {
            LogUtils.logError("CmdChannel", "ERR_DISK_SERVER_STOP_CMD_CHANNEL:" + cmd);
            callback.onError(190054, VelneliaErrorTips.getErrorMessage(190054), null);
            return;
        }
        sendEncodedWithInjector(cmd, req, callback, getTimeout(), injector);
    }
}
