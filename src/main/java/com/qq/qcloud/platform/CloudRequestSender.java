package com.qq.qcloud.platform;

import com.qq.qcloud.proto.QQDiskJsonProto$BaseReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.ServiceCallback;

import com.qq.qcloud.service.PackMap;

import org.slf4j.LoggerFactory;

/**
 * Sends the older screens' JSON requests to the disk's server; the application of each login mode
 * makes one at start. The server of this build speaks only the current protocol and knows none of
 * these commands, so each request is answered, through the message's callback, as the server
 * answers an unknown command ({@link QQDiskJsonProtoParser#ERR_QDISK_INVALID_CMD}).
 */
public class CloudRequestSender {

    /** The answer's map holds the command's wire name under this key. */
    public static final String KEY_CMD = "cmd";

    public void send(QQDiskJsonProtoParser.CMD cmd, QQDiskJsonProto$BaseReqMessage message) {
        String json = QQDiskJsonProtoParser.toJson(cmd, message, true);
        LoggerFactory.getLogger("CloudRequestSender").debug("send " + cmd.getName() + ": " + json);
        ServiceCallback callback = message.getServiceCallback();
        if (callback != null) {
            PackMap result = new PackMap();
            result.put(KEY_CMD, cmd.getName());
            callback.callback(QQDiskJsonProtoParser.ERR_QDISK_INVALID_CMD, result);
        }
    }
}
