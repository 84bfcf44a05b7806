package com.qq.qcloud.ps;

import android.os.Message;

import com.qq.qcloud.proto.QQDiskJsonProto$BaseRspMessage;
import com.qq.qcloud.ps.core.GroupController;

/**
 * The answer of the server: the group was deleted (message 104), or not, with its error code (message 105).
 */
class DeleteGroupCallback implements GroupController.Callback {

    private final PSGroupListActivity activity;
    DeleteGroupCallback(PSGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
        Message msg = activity.getHandler().obtainMessage(errorCode == 0 ? 104 : 105);
        msg.arg1 = errorCode;
        msg.sendToTarget();
    }
}
