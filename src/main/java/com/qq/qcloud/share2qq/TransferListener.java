package com.qq.qcloud.share2qq;

import android.os.Handler;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProto$BaseReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the user's QQ friend groups for the friends picker, asks the server for them and tells
 * the picker's handler: 10 when the groups are updated, 21 when head images are, 2 on failure.
 * It also keeps the friends picked last time.
 */
public class TransferListener {
    private static TransferListener instance;

    private final List<FriendGroup> groups = new ArrayList<FriendGroup>();
    private final List<FriendInfo> lastSelected = new ArrayList<FriendInfo>();
    private Handler handler;

    public static synchronized TransferListener getInstance() {
        if (instance == null) {
            instance = new TransferListener();
        }
        return instance;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void clearHandler() {
        this.handler = null;
    }

    synchronized void notifyHandler(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public synchronized List<FriendGroup> getGroups() {
        return new ArrayList<FriendGroup>(groups);
    }

    /** Asks the server for the friend groups; the picker hears 10 or 2. */
    public void syncFriends() {
        send(QQDiskJsonProtoParser.CMD.PULL_GROUPS_INFO, 10);
    }

    /** Sends a request with only a header for cmd; the picker hears succWhat or 2. */
    void send(QQDiskJsonProtoParser.CMD cmd, int succWhat) {
        QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
        parser.setCmd(cmd);
        QQDiskJsonProto$BaseReqMessage req = new QQDiskJsonProto$BaseReqMessage();
        req.setReq_header(parser.getCloudMessageReqHeader(AppContext.getInstance().getSession()));
        req.setServiceCallback(new SyncCallback(this, succWhat));
        AppContext.getInstance().getRequestSender().send(cmd, req);
    }

    public synchronized void saveSelected(List<FriendInfo> friends) {
        lastSelected.clear();
        lastSelected.addAll(friends);
    }

    private static class SyncCallback extends ServiceCallback {
        private final int succWhat;

        SyncCallback(TransferListener manager, int succWhat) {
            super(manager);
            this.succWhat = succWhat;
        }

        @Override
        protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
            ((TransferListener) receiver).notifyHandler(resultCode == 0 ? succWhat : 2);
        }
    }
}
