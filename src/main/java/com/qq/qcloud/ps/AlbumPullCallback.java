/*
 * Ends a photo pull for one group: whatever the error code, the group list screen's handler gets
 * message 106 and shows the list again.
 */
package com.qq.qcloud.ps;

import com.qq.qcloud.proto.QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem;
import com.qq.qcloud.ps.core.AlbumSyncManager;

/**
 * The photos of a group were pulled: the group list shows again (message 106).
 */
class AlbumPullCallback implements AlbumSyncManager.PullListener {

    private final PSGroupListActivity activity;
    private final QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem group;

    AlbumPullCallback(PSGroupListActivity activity, QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onPullFinished(int groupId, int errorCode) {
        // Logs the id of the group given at construction, not the groupId argument, together with
        // the error code.
        org.slf4j.LoggerFactory.getLogger("PSGroupListActivity").debug("pulled group " + group.group_id + ": " + errorCode);
        activity.getHandler().sendEmptyMessage(106);
    }
}
