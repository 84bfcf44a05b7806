package com.qq.qcloud.ps;

import com.qq.qcloud.proto.QQDiskJsonProto$BaseRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$GetPsGroupListRspMessage;
import com.qq.qcloud.ps.core.GroupController;

/**
 * The server listed the groups: their photos are pulled on the first visit, and the list shows
 * again (message 106).
 */
class GroupListCallback implements GroupController.Callback {

    private final PSGroupListActivity activity;

    GroupListCallback(PSGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
        if (errorCode == 0 && rsp instanceof QQDiskJsonProto$GetPsGroupListRspMessage) {
            activity.startPullAlbumImage(((QQDiskJsonProto$GetPsGroupListRspMessage) rsp).getGroup_list());
        }
        activity.getHandler().sendEmptyMessage(106);
    }
}
