/*
 * Builds a COMMIT_ACT request for an activity id and an operation code when run. It hands the
 * request to the app's cloud sender. The service answer's result code is passed unchanged to the
 * caller's callback.
 */
package com.qq.qcloud.active;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProto$CommitActiveReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$CommitActiveReqMessage$CommitActiveReqBody;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * Sends the user's choice in an activity (COMMIT_ACT) and tells the callback the server's code.
 */
class ActiveCommandTask implements Runnable {

    /** Told the server's code: 0 when done. */
    interface Callback {
        void onResult(int ret);
    }

    private final AppContext app;
    private final int actId;
    private final int opCode;
    private final Callback callback;

    ActiveCommandTask(AppContext app, int actId, int opCode, Callback callback) {
        this.app = app;
        this.actId = actId;
        this.opCode = opCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The same command is set on the parser that builds the header and passed to send, so
        // header and dispatch agree.
        QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.COMMIT_ACT;
        QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
        parser.setCmd(cmd);
        QQDiskJsonProto$CommitActiveReqMessage message = new QQDiskJsonProto$CommitActiveReqMessage();
        // The header takes the app's current sequence number.
        message.setReq_header(parser.getCloudMessageReqHeader(app.getSeq()));
        message.setReq_body(new QQDiskJsonProto$CommitActiveReqMessage$CommitActiveReqBody(actId, opCode));
        // This task is the callback's receiver, and the result map is ignored; only resultCode
        // reaches the caller.
        message.setServiceCallback(new ServiceCallback(this) {
            @Override
            protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
                callback.onResult(resultCode);
            }
        });
        app.getCloudRequestSender().send(cmd, message);
    }
}
