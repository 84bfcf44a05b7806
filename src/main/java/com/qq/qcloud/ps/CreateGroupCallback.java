package com.qq.qcloud.ps;

import android.os.Message;

import com.qq.qcloud.proto.QQDiskJsonProto$BaseRspMessage;
import com.qq.qcloud.ps.core.GroupController;

/**
 * The answer of the server: the group was created (message 100), or not, with its error code (message 101).
 */
class CreateGroupCallback implements GroupController.Callback {

    private final PSGroupListActivity activity;
    private final String name;

    CreateGroupCallback(PSGroupListActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
        Message msg = activity.getHandler().obtainMessage(errorCode == 0 ? 100 : 101);
        msg.arg1 = errorCode;
        msg.sendToTarget();
    }
}
