package com.qq.qcloud.ps;

import android.os.Message;

import com.qq.qcloud.proto.QQDiskJsonProto$BaseRspMessage;
import com.qq.qcloud.ps.core.GroupController;

/**
 * The answer of the server: the group was renamed (message 102), or not, with its error code (message 103).
 */
class RenameGroupCallback implements GroupController.Callback {

    private final PSGroupListActivity activity;
    RenameGroupCallback(PSGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
        Message msg = activity.getHandler().obtainMessage(errorCode == 0 ? 102 : 103);
        msg.arg1 = errorCode;
        msg.sendToTarget();
    }
}
