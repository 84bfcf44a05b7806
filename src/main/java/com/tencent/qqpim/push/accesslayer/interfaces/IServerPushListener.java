/*
 * Callbacks for the push connection: connect success, heartbeat sent and received, disconnect with
 * an error code, and incoming PushCmd messages.
 */
package com.tencent.qqpim.push.accesslayer.interfaces;

public interface IServerPushListener {

    void onConnectSucc();

    void onSendHeartbeat();

    void onReceiveHeartbeat();

    void onDisconnect(int errCode);

    //收到push消息时回调
    void onReceivePush(PushCmd cmd);
}
